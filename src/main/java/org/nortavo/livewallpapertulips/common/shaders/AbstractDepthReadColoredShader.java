/*
 * Extends the depth-reading diffuse shader with the location of a vec4 color uniform. Subclasses
 * whose fragment code declares color can then have it set through getColor().
 */
package org.nortavo.livewallpapertulips.common.shaders;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public abstract class AbstractDepthReadColoredShader extends AbstractDepthReadShader {

    protected int color;

    public AbstractDepthReadColoredShader() {
    }

    public AbstractDepthReadColoredShader(ShaderPreprocessing[] preprocessingVertex, ShaderPreprocessing[] preprocessingFragment) {
        super(preprocessingVertex, preprocessingFragment);
    }

    @Override
    protected void fillUniformsAttributes() {
        super.fillUniformsAttributes();
        color = getUniform("color");
    }

    public int getColor() {
        return color;
    }
}
