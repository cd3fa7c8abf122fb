/*
 * Points the shared main screen at this app's wallpaper service and its TV settings screen.
 */
package org.nortavo.livewallpaperbuddha;

import org.nortavo.livewallpapertulips.common.MainActivity;

public class Main extends MainActivity {

    @Override
    protected Class<?> getWallpaperClass() {
        return Wallpaper.class;
    }

    @Override
    protected Class<?> getTvPreferencesClass() {
        return TvScreensaverPrefs.class;
    }
}
