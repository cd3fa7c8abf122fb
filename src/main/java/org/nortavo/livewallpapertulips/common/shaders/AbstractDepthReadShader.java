/*
 * Adds the uniform locations for uCameraRange and uTransitionSize on top of the DiffuseShader
 * lookups; subclasses supply fragment code that declares both uniforms.
 */
package org.nortavo.livewallpapertulips.common.shaders;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public abstract class AbstractDepthReadShader extends DiffuseShader implements IDepthReadShader {

    protected int cameraRange;
    protected int uTransitionSize;

    public AbstractDepthReadShader() {
    }

    public AbstractDepthReadShader(ShaderPreprocessing[] preprocessingVertex, ShaderPreprocessing[] preprocessingFragment) {
        super(preprocessingVertex, preprocessingFragment);
    }

    @Override
    protected void fillUniformsAttributes() {
        // The superclass lookups run first so the diffuse locations are filled before these depth
        // uniforms are added.
        super.fillUniformsAttributes();
        cameraRange = getUniform("uCameraRange");
        uTransitionSize = getUniform("uTransitionSize");
    }

    public int getCameraRange() {
        return cameraRange;
    }

    public int getTransitionSize() {
        return uTransitionSize;
    }
}
