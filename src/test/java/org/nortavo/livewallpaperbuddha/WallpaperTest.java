/*
 * Tests the wallpaper engine and the daydream as Robolectric starts them through Hosts, reading
 * results from the private fields of the engine and its renderer by reflection. When a test is
 * about start-up, its settings are committed to the shared preference file before the engine
 * starts. When it is about live updates, they are committed after. Touches are built as
 * MotionEvents with chosen event times, so tap and swipe timing is set by the test.
 */
package org.nortavo.livewallpaperbuddha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The live wallpaper and the daydream, as Android creates them. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the file the engine reads, so values committed here reach the renderer.
     */
    private final SharedPreferences preferences = app.getSharedPreferences(Prefs.PREFERENCES, Context.MODE_PRIVATE);

    /**
     * Reads a field of the engine's renderer, which is itself the engine's private field renderer;
     * the result type is inferred at each call.
     */
    private static <T> T rendererField(WallpaperService.Engine engine, String name) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "renderer"), name);
    }

    /**
     * Builds a single-pointer event with down time 0, the given event time and meta state 0, and
     * passes it to the engine as the system would.
     */
    private static void touch(WallpaperService.Engine engine, int action, long time, float x, float y) {
        engine.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @Test
    public void theEnginesRendererStartsWithTheStoredSettingsAndTakesTouches() {
        preferences.edit().putString(Prefs.OPT_BUDDHA, "2").putString(Prefs.OPT_SPEED, "0.5")
                .putString(Prefs.OPT_DISTANCE, "1.3").putBoolean(Prefs.OPT_DUST, false).commit();
        WallpaperService.Engine engine = Hosts.startEngine();
        assertEquals("2", rendererField(engine, "buddha"));
        assertEquals(0.5f, (float) rendererField(engine, "speed"), 0);
        assertEquals(1.3f, (float) rendererField(engine, "distanceToCamera"), 0);
        assertFalse(rendererField(engine, "drawDust"));
        // FLAG_NOT_TOUCHABLE must be clear in the engine's window flags, or touches would not be
        // delivered.
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Two taps at one point, each 50 ms long and 150 ms apart (down 0, up 50, down 150, up 200).
     * The preview flag is set before the taps. Returns the next activity the application was asked
     * to start, or null if there is none.
     */
    private Intent doubleTap(boolean preview) throws Exception {
        WallpaperService.Engine engine = Hosts.startEngine();
        Hosts.setPreview(engine, preview);
        touch(engine, MotionEvent.ACTION_DOWN, 0, 200, 200);
        touch(engine, MotionEvent.ACTION_UP, 50, 200, 200);
        touch(engine, MotionEvent.ACTION_DOWN, 150, 200, 200);
        touch(engine, MotionEvent.ACTION_UP, 200, 200, 200);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aDoubleTapOpensTheSettingsButNotInPreviewNorWhenOff() throws Exception {
        assertEquals(Prefs.class.getName(), doubleTap(false).getComponent().getClassName());
        // Each call starts a fresh engine; null means that double tap started nothing.
        assertNull(doubleTap(true));
        // With double tap switched off in the stored settings, even a non-preview engine starts
        // nothing.
        preferences.edit().putBoolean(Prefs.OPT_DOUBLETAP, false).commit();
        assertNull(doubleTap(false));
    }

    @Test
    public void aQuickHorizontalSwipeChangesTheSpeedInItsDirection() throws Exception {
        WallpaperService.Engine engine = Hosts.startEngine();
        touch(engine, MotionEvent.ACTION_DOWN, 0, 100, 500);
        // This moves 200 px right and 50 px down within 100 ms, which the engine takes as a quick
        // swipe to the right.
        touch(engine, MotionEvent.ACTION_UP, 100, 300, 550);
        float right = rendererField(engine, "speedImpulse");
        assertTrue(right > 0);

        touch(engine, MotionEvent.ACTION_DOWN, 0, 300, 500);
        touch(engine, MotionEvent.ACTION_UP, 100, 100, 500);
        // One left swipe brings the earlier right impulse back to about zero and a second makes it
        // negative, so each swipe adds a step of equal size rather than replacing the value.
        assertEquals(0, (float) rendererField(engine, "speedImpulse"), 1e-6f);
        touch(engine, MotionEvent.ACTION_DOWN, 0, 300, 500);
        touch(engine, MotionEvent.ACTION_UP, 100, 100, 500);
        assertTrue((float) rendererField(engine, "speedImpulse") < 0);
        float left = rendererField(engine, "speedImpulse");

        // Vertical, then slow: no change.
        touch(engine, MotionEvent.ACTION_DOWN, 0, 100, 100);
        // Only 60 px across but 500 px down, so the swipe is mostly vertical.
        touch(engine, MotionEvent.ACTION_UP, 100, 160, 600);
        touch(engine, MotionEvent.ACTION_DOWN, 0, 100, 500);
        // The 750 ms gap appears both in real time and in the event times, so this swipe is slow
        // by either clock.
        Thread.sleep(750);
        touch(engine, MotionEvent.ACTION_UP, 750, 300, 500);
        assertEquals(left, (float) rendererField(engine, "speedImpulse"), 0);
    }

    @Test
    public void aSettingSavedWhileRunningReachesTheRendererOnTheGlThread() throws Exception {
        WallpaperService.Engine engine = Hosts.startEngine();
        preferences.edit().putString(Prefs.OPT_BUDDHA, "2").commit();
        preferences.edit().putString(Prefs.OPT_COLOR_MODE, "step4").commit();
        // The change reaches the renderer on its own GL thread, so the test polls for up to 10 s
        // (10^10 ns) instead of checking at once.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!"2".equals(rendererField(engine, "buddha")) && System.nanoTime() < deadline) {
            Thread.sleep(10);
        }
        assertEquals("2", rendererField(engine, "buddha"));
    }

    @Test
    public void theLaunchersZoomReachesTheRenderer() {
        WallpaperService.Engine engine = Hosts.startEngine();
        engine.onZoomChanged(0.7f);
        assertEquals(0.7f, (float) rendererField(engine, "zoom"), 0);
    }

    @Test
    public void hiddenTheWallpaperPausesItsSensors() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Adds a rotation-vector sensor so that the gyro setting has something to register for.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        preferences.edit().putBoolean(Prefs.OPT_GYRO, true).commit();
        WallpaperService.Engine engine = Hosts.startEngine();
        engine.onVisibilityChanged(true);
        // With the engine visible and the gyro on, exactly one listener is registered.
        assertEquals(1, shadowOf(sensorManager).getListeners().size());
        engine.onVisibilityChanged(false);
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        assertFalse(rendererField(engine, "visible"));
    }

    /**
     * Sets the device's GL ES version, starts a dream and returns the class of its first content
     * view.
     */
    private Class<?> dreamContent(int glEsVersion) throws Exception {
        Hosts.setGlEsVersion(glEsVersion);
        return Hosts.startDream().getChildAt(0).getClass();
    }

    @Test
    public void theDaydreamShowsTheSceneOnlyWithOpenGlEs32() throws Exception {
        // 0x30002 (ES 3.2) shows the GL scene, while 0x30001 (ES 3.1), one minor version short,
        // shows the incompatibility view.
        assertEquals(WallpaperGLSurfaceView.class, dreamContent(0x30002));
        assertEquals(IncompatibleView.class, dreamContent(0x30001));
    }
}
