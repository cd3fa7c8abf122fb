/*
 * Robolectric tests of the app's screens: the launcher on a phone and on a TV, the settings
 * screens, the TV screensaver screen with its OpenGL ES gate, the About screen, and the check that
 * turns the app's version name into a required OpenGL ES version. Most tests build an activity
 * through its whole lifecycle with setup() and then read what it started, showed or finished
 * through the Robolectric shadows. Device state such as the UI mode and the GL ES version is set
 * through Hosts before the activity is built, so the activity sees it from creation on.
 */
package org.nortavo.livewallpaperbuddha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Application context, used to build the expected component names and to open the preference
     * files.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOnAPhoneOpensThePickerForTheWallpaperAndFinishesOnItsResult() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Taking the intent from the for-result list shows that the picker was started for a
        // result, which is what lets receiveResult below hand a result back to Main.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(app, Wallpaper.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Main stays open while the picker is up; only the picker's result finishes it.
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void launcherOnATvOpensTheTvSettings() {
        // The UI mode must be television before Main is created so that its launch takes the TV
        // branch.
        Hosts.setTelevision();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(TvScreensaverPrefs.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // On a TV, Main finishes right after handing over, unlike the phone path, which waits for
        // a result.
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsOfferEveryOptionWithPrefsDefaultsInTheWallpapersFileAndTheAdBanner() {
        Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
        // Each key must resolve to a preference on the screen; the key is passed as the assertion
        // message so a failure names the missing one.
        for (String key : new String[]{"doubletap", "speed", "statue", "material", "background", "dust",
                "vignette", "table", "distance", "color_mode", "gyro"}) {
            assertNotNull(key, prefs.findPreference(key));
        }
        assertEquals(About.class.getName(), prefs.findPreference("about").getIntent().getComponent().getClassName());
        assertTrue(prefs.findViewById(R.id.adView) instanceof AdView);

        // The screen stored its defaults in the file that the wallpaper opens; each equals Prefs' own.
        SharedPreferences stored = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Nothing ever writes to this file, so each getter on it falls back to its built-in
        // default.
        SharedPreferences empty = app.getSharedPreferences("empty", Context.MODE_PRIVATE);
        // Needed because the equality checks below would also pass if the screen had stored
        // nothing at all.
        assertTrue(stored.contains(Prefs.OPT_SPEED));
        assertEquals(Prefs.getDoubleTap(empty), Prefs.getDoubleTap(stored));
        // A delta of 0 makes the float defaults match exactly.
        assertEquals(Prefs.getSpeed(empty), Prefs.getSpeed(stored), 0);
        assertEquals(Prefs.getBuddha(empty), Prefs.getBuddha(stored));
        assertEquals(Prefs.getMaterial(empty), Prefs.getMaterial(stored));
        assertEquals(Prefs.getBackground(empty), Prefs.getBackground(stored));
        assertEquals(Prefs.getDust(empty), Prefs.getDust(stored));
        assertEquals(Prefs.getVignette(empty), Prefs.getVignette(stored));
        assertEquals(Prefs.getTable(empty), Prefs.getTable(stored));
        assertEquals(Prefs.getDistance(empty), Prefs.getDistance(stored), 0);
        assertEquals(Prefs.getColorMode(empty), Prefs.getColorMode(stored));
        assertEquals(Prefs.getGyro(empty), Prefs.getGyro(stored));
    }

    @Test
    public void dreamSettingsOnATvHandOverToTheTvSettings() {
        Hosts.setTelevision();
        DreamPrefs dreamPrefs = Robolectric.buildActivity(DreamPrefs.class).setup().get();
        assertEquals(TvScreensaverPrefs.class.getName(),
                shadowOf(dreamPrefs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dreamPrefs.isFinishing());
    }

    @Test
    public void tvSettingsOpenTheSystemScreensaverSettings() {
        // reqGlEsVersion packs the major version into the high 16 bits and the minor into the low
        // 16, so 0x30002 is OpenGL ES 3.2, enough for the screen to open without its warning
        // dialog.
        Hosts.setGlEsVersion(0x30002);
        TvScreensaverPrefs tv = Robolectric.buildActivity(TvScreensaverPrefs.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Preference entry = tv.findPreference("tv_screensaver");
        // The entry's click listener is invoked directly, and the intent it started is then read
        // from the activity's shadow.
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        assertEquals(Settings.ACTION_DREAM_SETTINGS, shadowOf(tv).getNextStartedActivity().getAction());
    }

    @Test
    public void tvSettingsBelowTheRequiredOpenGlSayWhichIsNeededAndCloseWhenDismissed() {
        // 0x30000 is ES 3.0, below the 3.2 that version name 3.8.5 requires, so the screen opens
        // with the warning dialog.
        Hosts.setGlEsVersion(0x30000);
        TvScreensaverPrefs tv = Robolectric.buildActivity(TvScreensaverPrefs.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message must name the required version.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("3.2"));
        assertFalse(tv.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs any work that the button click posted, so the finish can be
        // seen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tv.isFinishing());
    }

    @Test
    public void aboutShowsTheNameAndVersionAsTheFullVersion() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.aboutAppName)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.aboutVersion)).getText().toString().contains("3.8.5"));
        // The full-version prompt must be hidden in this build.
        assertEquals(View.GONE, about.findViewById(R.id.aboutGetFullVersion).getVisibility());
    }

    @Test
    public void versionNameSuffixPicksTheRequiredOpenGlEs() {
        // Each row gives a version name, the device's GL ES version, the expected result and the
        // required version: 3.8.5 requires 3.2, 3.8.4 requires 3.0, and 3.8.3 and the empty name
        // require 2.0; for example, 3.8.5 on 0x30001 (ES 3.1) is one minor version short and so is
        // incompatible.
        assertCompatibility("3.8.5", 0x30002, true, "3.2");
        assertCompatibility("3.8.5", 0x30001, false, "3.2");
        assertCompatibility("3.8.4", 0x30000, true, "3.0");
        assertCompatibility("3.8.4", 0x20000, false, "3.0");
        assertCompatibility("3.8.3", 0x20000, true, "2.0");
        assertCompatibility("", 0, true, "2.0");
    }

    private void assertCompatibility(String versionName, int glEsVersion, boolean compatible, String required) {
        // The version name that the package manager reports and the device's GL ES version are
        // both set before a new CompatibilityCheck reads them.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
        Hosts.setGlEsVersion(glEsVersion);
        CompatibilityCheck check = new CompatibilityCheck(app);
        // The version name is passed as the assertion message so that a failing row identifies
        // itself.
        assertEquals(versionName, compatible, check.isCompatible());
        assertEquals(versionName, required, check.getVersion());
    }
}
