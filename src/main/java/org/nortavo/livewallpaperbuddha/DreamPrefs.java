/*
 * Daydream settings screen using the daydream preference resource. On a television it opens the TV
 * screensaver settings instead and closes itself.
 */
package org.nortavo.livewallpaperbuddha;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class DreamPrefs extends Prefs {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The redirect happens after super.onCreate, so preferences and ads are already set up
        // before the activity finishes.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            startActivity(new Intent(this, TvScreensaverPrefs.class));
            finish();
        }
    }

    @Override
    protected int getSettingsResource() {
        return R.xml.dreamsettings;
    }
}
