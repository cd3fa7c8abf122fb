package org.nortavo.livewallpapertulips.common.shaders.animation;

/**
 * A shader that reads vertex positions from a texture split into chunks of rows.
 */
public interface IAnimatedTextureChunkedShader {
    int getUTextureWidthInt();

    int getUTexelHeight();
}
