/*
 * Applies the same depth fade as the framebuffer-fetch variant, but reads the stored depth from
 * the sampler sDepth at the fragment's screen position. That lookup needs the extra sDepth and
 * uInvViewportSize locations found here.
 */
package org.nortavo.livewallpapertulips.common.shaders;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class SoftDiffuseColoredShader extends AbstractDepthReadColoredShader {

    protected int sDepth;
    protected int invViewportSize;

    public SoftDiffuseColoredShader() {
    }

    public SoftDiffuseColoredShader(ShaderPreprocessing[] preprocessingVertex, ShaderPreprocessing[] preprocessingFragment) {
        super(preprocessingVertex, preprocessingFragment);
    }

    @Override
    protected void fillCode() {
        super.fillCode();
        // calc_depth unpacks uCameraRange as its comment describes. With near 1 and far 101 it
        // holds (2, 102, 100), so depth 1 maps to 2 / 2 = 1 and depth 0 maps to 2 / 102 ≈ 0.02.
        fragmentShaderCode =
                "precision highp float;\n" +
                        "uniform vec3 uCameraRange; // x = 2 * near; y = far + near; z = far - near\n" +
                        "uniform vec2 uInvViewportSize;\n" +
                        "uniform float uTransitionSize;\n" +
                        "float calc_depth(in float z)\n" +
                        "{\n" +
                        "  return uCameraRange.x / (uCameraRange.y - z * uCameraRange.z);\n" +
                        "}\n" +
                        "uniform sampler2D sDepth;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "uniform vec4 color;\n" +
                        "\n" +
                        "void main() {\n" +
                        "   vec4 diffuse = texture2D(sTexture, vTextureCoord) * color;\n" +
                        "   vec2 coords = gl_FragCoord.xy * uInvViewportSize;\n" +
                        "   float geometryZ = calc_depth(texture2D(sDepth, coords).r);\n" +
                        "   float sceneZ = calc_depth(gl_FragCoord.z);\n" +
                        "   float a = clamp(geometryZ - sceneZ, 0.0, 1.0);\n" +
                        "   float b = smoothstep(0.0, uTransitionSize, a);\n" +
                        "   gl_FragColor = diffuse * b;\n" +
                        "}";
    }

    @Override
    protected void fillUniformsAttributes() {
        super.fillUniformsAttributes();
        sDepth = getUniform("sDepth");
        // uInvViewportSize must hold the reciprocal viewport width and height so that
        // gl_FragCoord.xy becomes 0..1 texture coordinates. In a 1080 × 1920 viewport, the
        // fragment at (540, 960) samples the depth texture's red channel at (0.5, 0.5).
        invViewportSize = getUniform("uInvViewportSize");
    }

    public int getInvViewportSize() {
        return invViewportSize;
    }

    public int getsDepth() {
        return sDepth;
    }
}
