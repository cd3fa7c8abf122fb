/*
 * Sends the user to the live wallpaper setup and then closes itself. In television UI mode it
 * opens the class from getTvPreferencesClass and finishes. Otherwise it starts the system
 * wallpaper picker with request code 1 and finishes when that result returns. Subclasses supply
 * the wallpaper service class and may replace the TV preferences class, which defaults to this
 * activity's own class.
 */
package org.nortavo.livewallpapertulips.common;

import android.app.Activity;
import android.app.UiModeManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

public abstract class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check if running in tv mode
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            // tv mode, launch preferences
            Intent intent = new Intent(this, getTvPreferencesClass());
            startActivity(intent);
            finish();
        } else {
            // handheld/tablet mode, launch wallpaper chooser
            final Resources res = this.getResources();
            Intent intent = new Intent();
            // From API 16 the live wallpaper preview opens with this package's wallpaper component
            // preselected; older versions show a toast naming the app and open the generic
            // chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                final String pkgName = this.getPackageName();
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(pkgName,
                        getWallpaperClass().getCanonicalName()));
            } else {
                Toast.makeText(this, String.format(res.getString(R.string.select_wallpaper), res.getString(R.string.app_name)),
                    Toast.LENGTH_LONG).show();
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            // If no picker exists the exception is caught, and the activity then stays open with
            // no result to finish on.
            try {
                startActivityForResult(intent, 1);
            } catch (final ActivityNotFoundException exception) {
            }


        }
    }

    protected Class<?> getTvPreferencesClass() {
        return getClass();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            finish();
        }
    }

    protected abstract Class<?> getWallpaperClass();
}
