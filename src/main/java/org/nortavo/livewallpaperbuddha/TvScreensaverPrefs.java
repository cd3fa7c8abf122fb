/*
 * TV variant of the settings screen: it uses the TV preference resource and layout and shows no
 * ads. It wires the screensaver entry to a shared click listener. When the device fails the OpenGL
 * ES check, it shows an alert naming the required version, and any dismissal of that alert
 * finishes the screen.
 */
package org.nortavo.livewallpaperbuddha;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.nortavo.livewallpapertulips.common.ui.TvScreensaverSettingsOnClickListener;

public class TvScreensaverPrefs extends Prefs {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the ad layout that super.onCreate set. That is harmless here because
        // initializeAds is overridden and never touches an ad view.
        this.setContentView(R.layout.tv_settings);

        // The tvsettings resource must contain a preference with this key, otherwise
        // findPreference returns null and this line throws.
        findPreference("tv_screensaver").setOnPreferenceClickListener(new TvScreensaverSettingsOnClickListener(this));

        CompatibilityCheck compatibility = new CompatibilityCheck(this);

        if (!compatibility.isCompatible()) {
            String message = getString(R.string.incompatible_message);
            String versionShort = compatibility.getVersion();
            // The message resource is a format string that receives the short required version,
            // for example "3.2".
            String versionMsg = String.format(message, versionShort);

            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.incompatible_title));
            dialog.setMessage(versionMsg);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.incompatible_ok),
                    (clicked, which) -> {
                        clicked.dismiss();
                    });
            // Fires for the OK button and for back alike, so the incompatible screen never stays
            // open behind the dialog.
            dialog.setOnDismissListener(dismissed -> finish());
            // Focus the button so it can be pressed with a TV remote
            dialog.setOnShowListener(shown -> {
                Button ok = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                ok.setFocusable(true);
                ok.setFocusableInTouchMode(true);
                ok.requestFocus();
            });
            dialog.show();
        }
    }

    @Override
    protected int getSettingsResource() {
        return R.xml.tvsettings;
    }

    @Override
    protected void initializeAds() {
        // Skip ads for TV
    }
}
