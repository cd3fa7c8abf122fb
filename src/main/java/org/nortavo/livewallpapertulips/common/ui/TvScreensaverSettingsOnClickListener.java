/*
 * Launches the system's dream settings screen, where the active screensaver is picked, whenever
 * the preference it is attached to is clicked.
 */
package org.nortavo.livewallpapertulips.common.ui;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;

/**
 * Opens the system screensaver settings, where the daydream is chosen.
 */
public class TvScreensaverSettingsOnClickListener implements Preference.OnPreferenceClickListener {
    private final Context context;

    public TvScreensaverSettingsOnClickListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        context.startActivity(new Intent(Settings.ACTION_DREAM_SETTINGS));
        // Returning true reports the click as handled.
        return true;
    }
}
