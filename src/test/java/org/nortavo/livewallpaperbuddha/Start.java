/*
 * Walks once through the app under Robolectric and prints one line per step instead of asserting:
 * the phone launcher's picker intent, the option count of each settings screen, the About text,
 * the TV launcher's target, three wallpaper frames and the dream's content view. The steps share
 * Robolectric's device state, so their order matters. GL ES 3.2 is set first, TV mode is switched
 * on only after the phone launch, and the settings are stored before the wallpaper engine is
 * created so that the renderer is built from them.
 */
package org.nortavo.livewallpaperbuddha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.opengl.Matrix;
import android.service.wallpaper.WallpaperService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The README's start: starts the launcher, each screen, the wallpaper and the daydream under
 * Robolectric as Android starts them, and prints what each start did. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Hosts.setGlEsVersion(0x30002);

        Main phone = Robolectric.buildActivity(Main.class).setup().get();
        Intent picker = shadowOf(phone).getNextStartedActivity();
        print("Main (phone)", "opened " + picker.getAction() + " for "
                + picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        for (Class<? extends Activity> screen : new Class[]{Prefs.class, DreamPrefs.class, TvScreensaverPrefs.class}) {
            // The cast requires each of the three screens to be a Prefs, or it throws.
            Prefs prefs = (Prefs) Robolectric.buildActivity(screen).setup().get();
            print(screen.getSimpleName(), "shows " + prefs.getPreferenceScreen().getPreferenceCount()
                    + " options" + (prefs.findViewById(R.id.adView) != null ? " and the ad banner" : ""));
        }
        About about = Robolectric.buildActivity(About.class).setup().get();
        print("About", "shows " + ((TextView) about.findViewById(R.id.aboutAppName)).getText() + ", "
                + ((TextView) about.findViewById(R.id.aboutVersion)).getText());

        Hosts.setTelevision();
        Main tv = Robolectric.buildActivity(Main.class).setup().get();
        print("Main (TV)", "opened " + shadowOf(tv).getNextStartedActivity().getComponent().getShortClassName());

        // These values are committed before the engine starts, so the renderer picks them up at
        // creation; mode 0 is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences(Prefs.PREFERENCES, 0).edit()
                .putString(Prefs.OPT_BUDDHA, "2").putString(Prefs.OPT_TABLE, "wood")
                .putString(Prefs.OPT_SPEED, "2").putString(Prefs.OPT_DISTANCE, "1.3").commit();
        WallpaperService.Engine engine = Hosts.startEngine();
        BuddhaRendererFull renderer = ReflectionHelpers.getField(engine, "renderer");
        // The GL callbacks are called by hand in the order a GL thread would call them: surface
        // created, surface sized to 1080 by 1920, then frames.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        FullModel statue = ReflectionHelpers.getField(renderer, "buddhaModel");
        print("Wallpaper", "stored statue 2, table wood, speed 2, distance 1.3; loaded " + statue.getFileName());
        float[] eye = new float[16];
        for (int frame = 1; frame <= 3; frame++) {
            // Robolectric's clock moves 500 ms before each frame, so the camera has moved between
            // printouts.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            renderer.onDrawFrame(null);
            // Inverting the view matrix gives the camera's world transform, and elements 12 to 14
            // of that column-major matrix are the camera's position.
            Matrix.invertM(eye, 0, renderer.getViewMatrix(), 0);
            print("Wallpaper", String.format("frame %d: camera at (%.2f, %.2f, %.2f)", frame, eye[12], eye[13], eye[14]));
        }

        // With ES 3.2 set at the start, the dream's first content child should be the scene view
        // rather than the incompatibility view.
        print("WallpaperDreamService", "shows " + Hosts.startDream().getChildAt(0).getClass().getSimpleName());
    }

    private static void print(String what, String did) {
        System.out.println(what + ": " + did);
    }
}
