/*
 * Draws a tinted grayscale mask that fades out where it nears scene geometry. It reads the depth
 * already in the framebuffer through the ARM framebuffer-fetch extension, not a depth texture.
 * Only the fragment shader is replaced, so the vertex stage comes from the parent. The output is
 * premultiplied: colour times b, alpha b.
 */
package org.nortavo.livewallpapertulips.common.reaper.shaders;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.shaders.SoftDiffuseColoredDepthFetchShader;

// uses depth fetch with transparency support
public class SoftDiffuseColoredAlphaDepthFetchShader extends SoftDiffuseColoredDepthFetchShader {

	public SoftDiffuseColoredAlphaDepthFetchShader() {
		super();
	}

	public SoftDiffuseColoredAlphaDepthFetchShader(ShaderPreprocessing aVerterPreprocessing[], ShaderPreprocessing aFragmentPreprocessing[]) {
		super(aVerterPreprocessing, aFragmentPreprocessing);
	}

    /**
     * calc_depth maps a [0,1] depth to 2n / (f + n - z(f - n)); with near 1 and far 101
     * (uCameraRange (2, 102, 100)) z = 1 gives 1 and z = 0 gives about 0.0196. The gap between
     * stored and current depth is clamped to [0,1] and eased over uTransitionSize. It is then
     * scaled by mask.r and color.w. The post-fragment hook runs before the final write, so it sees
     * the unpremultiplied diffuse colour. Any rgb it sets is then multiplied by b, and any alpha
     * it sets is replaced by b.
     */
    protected void fillCode() {
        super.fillCode();

        fragmentShaderCode =
                "#extension GL_ARM_shader_framebuffer_fetch_depth_stencil : enable\n"
                        + "precision mediump float;\n"
                        + "uniform vec3 uCameraRange; // x = 2 * near; y = far + near; z = far - near\n"
                        + "uniform float uTransitionSize;\n"
                        + "float calc_depth(in float z)\n"
                        + "{\n"
                        + "  return uCameraRange.x / (uCameraRange.y - z * uCameraRange.z);\n"
                        + "}\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform sampler2D sTexture;\n"
                        + "uniform vec4 color;\n"
                        + "/*UNIFORMS*/\n"
                        + "\n"
                        + "void main() {\n"
                        + "   vec4 mask = vec4(texture2D(sTexture, vTextureCoord).rrr, 1.0);\n"
                        + "   vec4 diffuse = mask * color;\n"
                        + "   float geometryZ = calc_depth(gl_LastFragDepthARM);\n"
                        + "   float sceneZ = calc_depth(gl_FragCoord.z);\n"
                        + "   float a = clamp(geometryZ - sceneZ, 0.0, 1.0);\n"
                        + "   float b = smoothstep(0.0, uTransitionSize, a);\n"
                        + "   b = b * mask.r * color.w;\n"
                        + "   gl_FragColor = diffuse;\n"
                        + "   /*POST_FRAGMENT*/;\n"
                        + "   gl_FragColor = vec4(gl_FragColor.rgb * b, b);\n"
                        + "}"
        ;
    }
	
}
