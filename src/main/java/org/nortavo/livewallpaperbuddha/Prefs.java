/*
 * Settings screen that also defines every stored option: its key, its default and a static getter
 * that the engine and renderer call with any SharedPreferences. onCreate binds the preference
 * manager to the PREFERENCES store before inflating the resource chosen by getSettingsResource,
 * which subclasses override. It then registers itself as a change listener until onDestroy, swaps
 * in the layout holding the ad view and loads an ad. Numeric options are stored as strings and
 * parsed on read.
 */
package org.nortavo.livewallpaperbuddha;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.nortavo.livewallpapertulips.common.ColorMode;

public class Prefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Must equal the package name, because the wallpaper engine opens its store with
     * getPackageName() and would otherwise never see edits made here.
     */
    public static final String PREFERENCES = "org.nortavo.livewallpaperbuddha";

    public static final String OPT_DOUBLETAP = "doubletap";
    private static final boolean OPT_DOUBLETAP_DEF = true;
    public static final String OPT_SPEED = "speed";
    /**
     * Speed and distance are kept as strings and parsed with Float.parseFloat, so the default "1"
     * becomes 1.0f and a non-numeric stored value throws NumberFormatException.
     */
    private static final String OPT_SPEED_DEF = "1";
    public static final String OPT_LIMIT_FPS = "limitfps";
    private static final Boolean OPT_LIMIT_FPS_DEF = true;
    public static final String OPT_BUDDHA = "statue";
    private static final String OPT_BUDDHA_DEF = "1";
    public static final String OPT_MATERIAL = "material";
    private static final String OPT_MATERIAL_DEF = "gold3";
    public static final String OPT_BACKGROUND = "background";
    private static final String OPT_BACKGROUND_DEF = "1";
    public static final String OPT_DUST = "dust";
    /**
     * Dust and vignette defaults are chained to the frame-limit default, so all three are true and
     * changing the first changes the other two.
     */
    private static final Boolean OPT_DUST_DEF = OPT_LIMIT_FPS_DEF;
    public static final String OPT_VIGNETTE = "vignette";
    private static final Boolean OPT_VIGNETTE_DEF = OPT_DUST_DEF;
    public static final String OPT_TABLE = "table";
    private static final String OPT_TABLE_DEF = "marble";
    public static final String OPT_DISTANCE = "distance";
    private static final String OPT_DISTANCE_DEF = "1.0";
    public static final String OPT_CLOCK = "clock";
    private static final boolean OPT_CLOCK_DEF = true;
    public static final String OPT_COLOR_MODE = "color_mode";
    private static final String OPT_COLOR_MODE_DEF = "normal";
    public static final String OPT_GYRO = "gyro";
    private static final boolean OPT_GYRO_DEF = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before addPreferencesFromResource, or the inflated preferences would read and
        // write the manager's default store instead of this one.
        this.getPreferenceManager().setSharedPreferencesName(PREFERENCES);
        addPreferencesFromResource(getSettingsResource());
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // initializeAds looks up R.id.adView, so it must follow this call. The TV subclass
        // overrides initializeAds to do nothing.
        setContentView(R.layout.prefs_with_ads);
        initializeAds();
    }

    protected void initializeAds() {
        // The completion callback is empty, so loading the ad below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, initializationStatus -> {});

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Called from onCreate before the content view is set. Subclasses return their own XML
     * resource here.
     */
    protected int getSettingsResource() {
        return R.xml.settings;
    }

    public static boolean getDoubleTap(SharedPreferences prefs) {
        // Each getter falls back to the matching default constant when the key has never been
        // stored.
        return prefs.getBoolean(Prefs.OPT_DOUBLETAP, OPT_DOUBLETAP_DEF);
    }

    public static float getSpeed(SharedPreferences prefs) {
        return Float.parseFloat(prefs.getString(Prefs.OPT_SPEED, OPT_SPEED_DEF));
    }

    public static boolean getLimitFPS(SharedPreferences prefs) {
        return prefs.getBoolean(Prefs.OPT_LIMIT_FPS, OPT_LIMIT_FPS_DEF);
    }

    public static String getBuddha(SharedPreferences prefs) {
        return prefs.getString(Prefs.OPT_BUDDHA, OPT_BUDDHA_DEF);
    }

    public static String getMaterial(SharedPreferences prefs) {
        return prefs.getString(Prefs.OPT_MATERIAL, OPT_MATERIAL_DEF);
    }

    public static String getBackground(SharedPreferences prefs) {
        return prefs.getString(Prefs.OPT_BACKGROUND, OPT_BACKGROUND_DEF);
    }

    public static boolean getDust(SharedPreferences prefs) {
        return prefs.getBoolean(Prefs.OPT_DUST, OPT_DUST_DEF);
    }

    public static boolean getVignette(SharedPreferences prefs) {
        return prefs.getBoolean(Prefs.OPT_VIGNETTE, OPT_VIGNETTE_DEF);
    }

    public static String getTable(SharedPreferences prefs) {
        return prefs.getString(Prefs.OPT_TABLE, OPT_TABLE_DEF);
    }

    public static float getDistance(SharedPreferences prefs) {
        return Float.parseFloat(prefs.getString(Prefs.OPT_DISTANCE, OPT_DISTANCE_DEF));
    }

    public static boolean getClock(SharedPreferences prefs) {
        return prefs.getBoolean(Prefs.OPT_CLOCK, OPT_CLOCK_DEF);
    }

    public static ColorMode getColorMode(SharedPreferences prefs) {
        return ColorMode.fromString(prefs.getString(Prefs.OPT_COLOR_MODE, OPT_COLOR_MODE_DEF));
    }

    public static boolean getGyro(SharedPreferences prefs) {
        return prefs.getBoolean(Prefs.OPT_GYRO, OPT_GYRO_DEF);
    }

}
