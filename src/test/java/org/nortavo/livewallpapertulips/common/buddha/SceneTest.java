/*
 * Tests the Buddha scene renderer as the wallpaper builds it from stored settings, calling the GL
 * callbacks by hand and moving Robolectric's clock between frames. Every test starts from the
 * settings committed in storeSettings. startRenderer swaps in a GLLoader that records each texture
 * asset name before loading it, so tests can check which assets a setting pulls in. Some tests
 * replace the dust shader or the vignette overlay with counting stubs after start-up to see which
 * draws a frame makes.
 */
package org.nortavo.livewallpapertulips.common.buddha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortavo.livewallpaperbuddha.BuddhaRendererFull;
import org.nortavo.livewallpaperbuddha.Prefs;
import org.nortavo.livewallpaperbuddha.R;
import org.nortavo.livewallpapertulips.common.ColorMode;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.FullscreenOverlay;
import org.nortavo.livewallpapertulips.common.GLLoader;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseColoredShader;
import org.nortavo.livewallpapertulips.common.shaders.GlslUtils;
import org.nortavo.livewallpapertulips.common.shaders.IDiffuseShader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The scene, through BuddhaRendererFull as the wallpaper builds it, driven as the GL thread would. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences(Prefs.PREFERENCES, Context.MODE_PRIVATE);
    /**
     * Texture asset names in load order, appended by the recording loader and cleared by tests
     * that only care about later loads.
     */
    private final List<String> loadedTextures = new ArrayList<>();
    /**
     * Bumped by the stub dust shader and vignette overlay in the draw test.
     */
    private int dustDraws;
    private int vignetteDraws;

    @Before
    public void storeSettings() {
        // Runs before each test, so every renderer starts with statue 2, material gold1, table
        // wood and background 2; the asset names checked below follow from these.
        preferences.edit().putString(Prefs.OPT_BUDDHA, "2").putString(Prefs.OPT_MATERIAL, "gold1")
                .putString(Prefs.OPT_TABLE, "wood").putString(Prefs.OPT_BACKGROUND, "2").commit();
    }

    private BuddhaRendererFull startRenderer() {
        BuddhaRendererFull renderer = BuddhaRendererFull.fromPreferences(app, () -> app, preferences);
        // The loader is replaced before any surface callback so that every texture loaded at
        // start-up is recorded.
        ReflectionHelpers.setField(renderer, "glLoader", new GLLoader(app.getResources()) {
            @Override
            public int loadTexture(String assetName, boolean clamp) {
                loadedTextures.add(assetName);
                return super.loadTexture(assetName, clamp);
            }
        });
        // Surface created, sized to 1080 × 1920 and one frame drawn, in the order a GL thread
        // calls them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        return renderer;
    }

    private static void drawAfter(BuddhaRendererFull renderer, long millis) {
        // The clock moves first, so the frame sees that much elapsed time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        renderer.onDrawFrame(null);
    }

    @Test
    public void storedSettingsPickTheAssets() {
        BuddhaRendererFull renderer = startRenderer();
        assertEquals("models/statue2", renderer.buddhaModel.getFileName());
        assertEquals(12, renderer.buddhaModel.getNumIndeces());
        assertTrue(loadedTextures.containsAll(List.of("textures/gold1.png", "textures/wood.png",
                "textures/sky2.png", "textures/dust.png", "textures/vignette.png")));
        // A loaded texture has a nonzero GL name.
        assertTrue(renderer.buddhaTexture > 0);
    }

    @Test
    public void aSettingChangedWhileRunningReloadsWhatItNames() {
        BuddhaRendererFull renderer = startRenderer();
        FullModel table = renderer.tableModel;
        loadedTextures.clear();
        // Each setter reloads only what it names. The statue swaps its model without loading a
        // texture, the three material setters load one texture each in call order, and the table
        // model object stays the same.
        renderer.setBuddha("1");
        renderer.setBuddhaMaterial("gold3");
        renderer.setTableMaterial("marble");
        renderer.setSkyMaterial("1");
        assertEquals("models/statue1", renderer.buddhaModel.getFileName());
        assertEquals(List.of("textures/gold3.png", "textures/marble.png", "textures/sky1.png"), loadedTextures);
        assertEquals(table, renderer.tableModel);
    }

    @Test
    public void aColorModePutsItsGlslCodeIntoTheShaders() {
        // Stored before start-up, so the shaders are built with grayscale code from the start.
        preferences.edit().putString(Prefs.OPT_COLOR_MODE, "grayscale").commit();
        BuddhaRendererFull renderer = startRenderer();
        assertTrue(fragmentCode(renderer.diffuseShader).contains(GlslUtils.GRAYSCALE));
        // The dust shader gets the call applied to its final color, not just the function.
        assertTrue(fragmentCode(renderer.dustShader).contains("gl_FragColor = grayscale(gl_FragColor)"));

        // Switching modes rebuilds the shader code: crosshatch replaces grayscale, and NORMAL
        // removes crosshatch again.
        renderer.setColorMode(ColorMode.CROSSHATCH);
        assertTrue(fragmentCode(renderer.diffuseShader).contains(GlslUtils.CROSS_HATCH));
        assertFalse(fragmentCode(renderer.diffuseShader).contains(GlslUtils.GRAYSCALE));
        renderer.setColorMode(ColorMode.NORMAL);
        assertFalse(fragmentCode(renderer.diffuseShader).contains(GlslUtils.CROSS_HATCH));

        // Every value that the settings offer is its own mode; unknown text is the normal one.
        HashSet<ColorMode> modes = new HashSet<>();
        // Each value offered in the settings maps to a distinct mode, and their count equals the
        // enum's, so every mode can be reached from the settings.
        for (String value : app.getResources().getStringArray(R.array.color_mode_values)) {
            modes.add(ColorMode.fromString(value));
        }
        assertEquals(ColorMode.values().length, modes.size());
        // Unknown text and null both fall back to NORMAL.
        assertEquals(ColorMode.NORMAL, ColorMode.fromString("sepia"));
        assertEquals(ColorMode.NORMAL, ColorMode.fromString(null));
    }

    /**
     * Reads the generated fragment source by reflection.
     */
    private static String fragmentCode(Object shader) {
        return ReflectionHelpers.getField(shader, "fragmentShaderCode");
    }

    @Test
    public void speedTurnsTheCameraASwipeInItsDirectionAndZeroHoldsIt() {
        BuddhaRendererFull renderer = startRenderer();
        drawAfter(renderer, 4000);
        assertEquals(0.1f, renderer.cameraTimer.getTimer(), 1e-4f);

        // Speed 0 must then freeze the camera timer exactly over the next 4000 ms.
        renderer.setSpeed(0);
        float held = renderer.cameraTimer.getTimer();
        drawAfter(renderer, 4000);
        assertEquals(held, renderer.cameraTimer.getTimer(), 0);

        // An impulse of -200 turns the camera backward even at speed 0, so within 100 ms the timer
        // falls below the held value.
        renderer.changeSpeed(-200);
        drawAfter(renderer, 100);
        float back = renderer.cameraTimer.getTimer();
        assertTrue(back < held);
        // The impulse fades back to the set speed, which holds the camera again.
        drawAfter(renderer, 60000);
        float settled = renderer.cameraTimer.getTimer();
        drawAfter(renderer, 4000);
        assertEquals(settled, renderer.cameraTimer.getTimer(), 1e-6f);

        // A positive impulse then moves the camera forward from where it settled.
        renderer.changeSpeed(200);
        drawAfter(renderer, 100);
        assertTrue(renderer.cameraTimer.getTimer() > settled);
    }

    @Test
    public void distanceAndZoomSetTheCamerasRadius() {
        BuddhaRendererFull renderer = startRenderer();
        // The default radius in the x–z plane is 6.0. Distance 1.3 makes it 7.8 (6 × 1.3), and
        // zoom 1.0 multiplies that by 1.5 to give 11.7.
        assertEquals(6.0f, radius(renderer), 1e-4f);
        renderer.setDistanceToCamera(1.3f);
        // A new value shows in the camera position only after a frame, so one is drawn before each
        // check.
        drawAfter(renderer, 16);
        assertEquals(7.8f, radius(renderer), 1e-4f);
        renderer.setZoom(1.0f);
        drawAfter(renderer, 16);
        assertEquals(11.7f, radius(renderer), 1e-4f);
    }

    private static float radius(BuddhaBaseRenderer renderer) {
        // Distance from the vertical axis: only x and z count, not height.
        return (float) Math.hypot(renderer.cameraPosition[0], renderer.cameraPosition[2]);
    }

    @Test
    public void theGyroListensOnlyWhileOnAndVisible() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        BuddhaRendererFull renderer = startRenderer();
        // Nothing is registered after start-up, because the stored settings leave the gyro off.
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());

        // The listener follows both the gyro setting and visibility; it is registered only while
        // both are on.
        renderer.setGyro(true);
        assertTrue(shadowOf(sensorManager).hasListener(renderer.sensorsHelper));
        renderer.onVisibilityChanged(false);
        assertFalse(shadowOf(sensorManager).hasListener(renderer.sensorsHelper));
        renderer.onVisibilityChanged(true);
        assertTrue(shadowOf(sensorManager).hasListener(renderer.sensorsHelper));
        renderer.setGyro(false);
        assertFalse(shadowOf(sensorManager).hasListener(renderer.sensorsHelper));
    }

    @Test
    public void dustAndVignetteAreDrawnOnlyWhenOn() {
        BuddhaRendererFull renderer = startRenderer();
        // The stubs replace the real draws after start-up so that each frame's dust and vignette
        // draws can be counted.
        renderer.dustShader = new DiffuseColoredShader() {
            @Override
            public void drawModel(RendererWithExposedMethods r, FullModel model, float tx, float ty, float tz,
                                  float rx, float ry, float rz, float sx, float sy, float sz) {
                dustDraws++;
            }
        };
        renderer.vignette = new FullscreenOverlay(renderer) {
            @Override
            public void draw(IDiffuseShader shaderDiffuse, int textureId) {
                vignetteDraws++;
            }
        };
        // One frame with both on draws each once; after both are switched off, a further frame
        // adds nothing.
        drawAfter(renderer, 16);
        assertEquals(1, dustDraws);
        assertEquals(1, vignetteDraws);
        renderer.setDrawDust(false);
        renderer.setDrawVignette(false);
        drawAfter(renderer, 16);
        assertEquals(1, dustDraws);
        assertEquals(1, vignetteDraws);
    }
}
