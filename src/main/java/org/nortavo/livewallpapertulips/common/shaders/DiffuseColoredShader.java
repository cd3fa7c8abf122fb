/*
 * Variant of the diffuse shader whose fragment stage multiplies the sampled texel by a vec4 color
 * uniform. It reuses the parent's vertex shader and draw path.
 */
package org.nortavo.livewallpapertulips.common.shaders;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class DiffuseColoredShader extends DiffuseShader {
    private int color;

    public int getColor() {
        return color;
    }

    public DiffuseColoredShader() {
    }

    public DiffuseColoredShader(ShaderPreprocessing[] preprocessingVertex, ShaderPreprocessing[] preprocessingFragment) {
        super(preprocessingVertex, preprocessingFragment);
    }

    @Override
    protected void fillCode() {
        // super.fillCode() supplies the vertex shader, and only the fragment source is replaced
        // afterward. With color (1, 1, 1, 0.5), an opaque white texel becomes (1, 1, 1, 0.5).
        super.fillCode();
        fragmentShaderCode =
                "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "uniform vec4 color;\n" +
                        "/*UNIFORMS*/\n" +
                        "\n" +
                        "void main() {\n" +
                        "    gl_FragColor = texture2D(sTexture, vTextureCoord) * color;\n" +
                        "    /*POST_FRAGMENT*/;\n" +
                        "}";
    }

    @Override
    protected void fillUniformsAttributes() {
        super.fillUniformsAttributes();
        color = getUniform("color");
    }
}
