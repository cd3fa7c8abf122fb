/*
 * Configures the shared about screen for this app, reporting it as the full version so it needs no
 * separate full-version package.
 */
package org.nortavo.livewallpaperbuddha;

import android.os.Bundle;

import org.nortavo.livewallpapertulips.common.AboutActivity;

public class About extends AboutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Boolean isFullVersion() {
        return Boolean.TRUE;
    }

    @Override
    protected String getFullVersionPackageName() {
        return "";
    }
}
