/*
 * Coloured diffuse shader that fades fragments as they near the depth already in the framebuffer.
 * It reads that depth through the ARM framebuffer-fetch extension instead of a depth texture. The
 * vertex shader and uniform lookups come from the parent classes.
 */
package org.nortavo.livewallpapertulips.common.shaders;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class SoftDiffuseColoredDepthFetchShader extends AbstractDepthReadColoredShader {

    public SoftDiffuseColoredDepthFetchShader() {
    }

    public SoftDiffuseColoredDepthFetchShader(ShaderPreprocessing[] preprocessingVertex, ShaderPreprocessing[] preprocessingFragment) {
        super(preprocessingVertex, preprocessingFragment);
    }

    @Override
    protected void fillCode() {
        super.fillCode();
        // Both depths pass through calc_depth, and their difference, clamped to 0..1, is eased by
        // smoothstep: 0 at no separation, 1 at uTransitionSize or more. The whole colour, alpha
        // included, is scaled by the result. uTransitionSize must be above zero, because
        // smoothstep is undefined when its edges are equal.
        fragmentShaderCode =
                "#extension GL_ARM_shader_framebuffer_fetch_depth_stencil : enable\n" +
                        "precision highp float;\n" +
                        "uniform vec3 uCameraRange; // x = 2 * near; y = far + near; z = far - near\n" +
                        "uniform float uTransitionSize;\n" +
                        "float calc_depth(in float z)\n" +
                        "{\n" +
                        "  return uCameraRange.x / (uCameraRange.y - z * uCameraRange.z);\n" +
                        "}\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "uniform vec4 color;\n" +
                        "\n" +
                        "void main() {\n" +
                        "   vec4 diffuse = texture2D(sTexture, vTextureCoord) * color;\n" +
                        "   float geometryZ = calc_depth(gl_LastFragDepthARM);\n" +
                        "   float sceneZ = calc_depth(gl_FragCoord.z);\n" +
                        "   float a = clamp(geometryZ - sceneZ, 0.0, 1.0);\n" +
                        "   float b = smoothstep(0.0, uTransitionSize, a);\n" +
                        "   gl_FragColor = diffuse * b;\n" +
                        "}";
    }
}
