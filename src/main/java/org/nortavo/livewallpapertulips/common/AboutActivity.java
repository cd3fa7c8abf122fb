/*
 * Fills the about layout with the app name and the installed version, then lets the subclass
 * decide through isFullVersion whether the store button is hidden or opens its full version's
 * store page.
 */
package org.nortavo.livewallpapertulips.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the app's name and version; a build that is not the full version also gets a button to the
 * full version's store page.
 */
public abstract class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // Stays empty when the package lookup fails, so the version line still shows, with a blank
        // name.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.aboutAppName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.version, versionName));

        Button getFullVersion = findViewById(R.id.aboutGetFullVersion);
        // The Boolean is unboxed here, so isFullVersion must not return null.
        if (isFullVersion()) {
            getFullVersion.setVisibility(View.GONE);
        } else {
            // ACTION_VIEW lets whichever installed app handles market: links show the page for
            // that package id.
            getFullVersion.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getFullVersionPackageName()))));
        }
    }

    protected abstract Boolean isFullVersion();

    protected abstract String getFullVersionPackageName();
}
