/*
 * Tests the shared rendering library on small assets. It covers model loading and its cached
 * reload, splitting interleaved vertex strides into separate buffers, marker replacement in shader
 * source, the closed spline path, the rotating timer, chunked texture animation and the settings
 * overlay's icon texture. Most checks read the library's buffers and shader source directly. The
 * overlay check reads its private texture id by reflection, after a real renderer has created its
 * surface.
 */
package org.nortavo.livewallpapertulips.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortavo.livewallpaperbuddha.BuddhaRendererFull;
import org.nortavo.livewallpaperbuddha.Prefs;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseShader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

/** The rules of the shared library that the scene rests on. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void fullModelCountsTrianglesAndReloadsWithoutReading() {
        FullModel table = new FullModel(app, "models/table");
        // The table asset has 12 indices, and its stride buffer holds 24 × 20 bytes.
        assertEquals(12, table.getNumIndeces());
        ByteBuffer strides = table.bufferStrides;
        ByteBuffer indices = table.bufferIndices;
        assertEquals(24 * 20, strides.capacity());

        // Reloading the same file keeps the very same buffer objects and the same index count.
        table.loadModelToVBOOptimizedCached(table.getFileName(), 0, app, false);
        assertSame(strides, table.bufferStrides);
        assertSame(indices, table.bufferIndices);
        assertEquals(12, table.getNumIndeces());

        // A missing asset gives a model with zero indices instead of throwing.
        assertEquals(0, new FullModel(app, "models/missing").getNumIndeces());
    }

    @Test
    public void separatedPositionSplitsEachStrideWithItsPaddings() {
        // Four vertices in 20-byte strides: each yields its 12 position bytes plus 4 bytes of
        // padding (16 bytes) and the remaining 8 bytes plus 0 bytes of padding (8 bytes), matching
        // the two capacities below.
        FullModelSeparatedPosition quad = FullModelSeparatedPosition.loadModelSeparatedPosition(
                null, app, "models/dust", false, 0, 12, 20, 4, 0);
        assertEquals(4 * 16, quad.getBufferPositions().capacity());
        assertEquals(4 * 8, quad.getBufferVertexData().capacity());
        // The second vertex: x 1.5, then the padding; its UV (1, 0) leads the vertex data.
        assertEquals(1.5f, quad.getBufferPositions().getFloat(16), 0);
        // Offset 28 is 16 + 12, the padding after the second vertex's position, which reads as
        // zero.
        assertEquals(0f, quad.getBufferPositions().getFloat(28), 0);
        assertEquals(1f, quad.getBufferVertexData().getFloat(8), 0);
        assertEquals(2, quad.getNumIndeces());

        // A negative padding drops that many trailing bytes of each stride.
        FullModelSeparatedPosition trimmed = FullModelSeparatedPosition.loadModelSeparatedPosition(
                null, app, "models/dust", false, 0, 12, 20, 0, -4);
        // 8 remaining bytes minus 4 leaves 4 per vertex, 16 bytes for four vertices.
        assertEquals(4 * 4, trimmed.getBufferVertexData().capacity());
    }

    @Test
    public void shaderPreprocessingReplacesOnlyItsMarker() {
        // The POST_VERTEX text goes into the vertex shader and the UNIFORMS text into the fragment
        // shader. Only a marker that a preprocessing names is replaced, so UNIFORMS stays in the
        // vertex code and POST_FRAGMENT in the fragment code.
        DiffuseShader shader = new DiffuseShader(
                new ShaderPreprocessing[]{new ShaderPreprocessing(ShaderPreprocessing.POST_VERTEX, "gl_PointSize = 2.0")},
                new ShaderPreprocessing[]{new ShaderPreprocessing(ShaderPreprocessing.UNIFORMS, "uniform float uFade;")});
        assertTrue(shader.vertexShaderCode.contains("gl_PointSize = 2.0;"));
        assertFalse(shader.vertexShaderCode.contains(ShaderPreprocessing.POST_VERTEX));
        assertTrue(shader.vertexShaderCode.contains(ShaderPreprocessing.UNIFORMS));
        assertTrue(shader.fragmentShaderCode.contains("uniform float uFade;"));
        assertTrue(shader.fragmentShaderCode.contains(ShaderPreprocessing.POST_FRAGMENT));
    }

    @Test
    public void spline3DLoopsItsPath() {
        // The constructor overwrites the 9s so the path closes on itself: x[0] becomes 2 and x[6]
        // becomes 0, the values at indices 4 and 2.
        double[] x = {9, 9, 0, 1, 2, 1, 9, 9};
        double[] y = {9, 9, 0, 0, 1, 1, 9, 9};
        double[] z = {9, 9, 5, 5, 5, 5, 9, 9};
        Spline3D spline = new Spline3D(x, y, z);
        assertEquals(2, x[0], 0);
        assertEquals(0, x[6], 0);
        // At t = 0 the spline is at the first real point (0, 0, 5), at t = 1 it is back there, and
        // at t = 0.5 it reaches x = 2, the third point.
        Point3D start = spline.getCurrentPoint(0);
        assertEquals(0, start.x, 0);
        assertEquals(5, start.z, 0);
        Point3D end = spline.getCurrentPoint(1);
        assertEquals(0, end.x, 1e-6);
        assertEquals(0, end.y, 1e-6);
        assertEquals(2, spline.getCurrentPoint(0.5).x, 1e-6);
    }

    @Test
    public void rotatingTimerLoopsOrStopsAtOne() {
        RotatingTimer looping = new RotatingTimer(1000);
        // With a 1000 ms period, times accumulate and wrap: 1500 ms gives 0.5, then a further 750
        // ms makes 2250, which wraps to 0.25.
        assertEquals(0.5f, looping.iterate(1500, 0), 1e-6f);
        assertEquals(0.25f, looping.iterate(750, 0), 1e-6f);
        RotatingTimer once = new RotatingTimer(1000, false);
        // A non-looping timer clamps at 1: 1500 ms of a 1000 ms period gives 1, setTimer(2.0)
        // stores 1, and 0.3 is kept as it is.
        assertEquals(1f, once.iterate(1500, 0), 0);
        once.setTimer(2.0);
        assertEquals(1f, once.getTimer(), 0);
        once.setTimer(0.3);
        assertEquals(0.3f, once.getTimer(), 1e-6f);
    }

    @Test
    public void textureAnimationChunkedStacksRowsForEachFrame() {
        TextureAnimationChunked animation = new TextureAnimationChunked(1024, 3000, 10);
        // The two curves agree: start-end-start is symmetric about 0.5 and, at 0.5, reaches where
        // start-to-end ends, half a row into row 9 of 33 (0.5/33 + 9/33).
        assertEquals(33, animation.getTextureHeight());
        assertEquals(1f / 3, animation.getChunkSize(), 1e-6f);
        assertEquals(animation.animateStartEndStart(0.25f), animation.animateStartEndStart(0.75f), 1e-6f);
        assertEquals(animation.animateStartToEnd(1f), animation.animateStartEndStart(0.5f), 1e-6f);
        assertEquals(0.5f / 33 + 9f / 33, animation.animateStartToEnd(1f), 1e-6f);
    }

    @Test
    public void settingsOverlayLoadsItsIcon() {
        // The overlay loads its texture through a renderer whose surface has already been created.
        BuddhaRendererFull renderer = BuddhaRendererFull.fromPreferences(app, () -> app,
                app.getSharedPreferences(Prefs.PREFERENCES, Context.MODE_PRIVATE));
        renderer.onSurfaceCreated(null, null);
        SettingsOverlay overlay = new SettingsOverlay(renderer);
        overlay.initialize();
        assertNotEquals(0, (int) ReflectionHelpers.getField(overlay, "textureId"));
        // A missing icon leaves texture id 0, which GL reserves for no texture.
        overlay.initialize("textures/missing.png");
        assertEquals(0, (int) ReflectionHelpers.getField(overlay, "textureId"));
    }
}
