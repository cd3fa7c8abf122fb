package org.nortavo.livewallpapertulips.common.shaders;

/**
 * A shader that fades fragments near the depth already drawn.
 */
public interface IDepthReadShader {
    int getCameraRange();

    int getTransitionSize();
}
