package org.nortavo.livewallpapertulips.common.shaders;

import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;

/**
 * A shader that draws a whole model, moved, rotated and scaled.
 */
public interface IDrawableShader {
    void drawModel(RendererWithExposedMethods renderer, FullModel model,
                   float tx, float ty, float tz,
                   float rx, float ry, float rz,
                   float sx, float sy, float sz);
}
