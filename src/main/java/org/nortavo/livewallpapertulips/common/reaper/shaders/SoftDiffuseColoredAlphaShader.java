/*
 * Same soft-fade mask shader as the framebuffer-fetch variant, but the stored scene depth comes
 * from the sDepth texture. It is sampled at the current pixel's screen position. Only the fragment
 * shader is replaced; the vertex stage and the parent's other setup are kept.
 */
package org.nortavo.livewallpapertulips.common.reaper.shaders;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.shaders.SoftDiffuseColoredShader;

// uses depth texture with transparency support
public class SoftDiffuseColoredAlphaShader extends SoftDiffuseColoredShader {
	
	public SoftDiffuseColoredAlphaShader(ShaderPreprocessing aVerterPreprocessing[], ShaderPreprocessing aFragmentPreprocessing[]) {
		super(aVerterPreprocessing, aFragmentPreprocessing);
	}

    /**
     * gl_FragCoord.xy * uInvViewportSize turns the pixel into texture coordinates; pixel (540,
     * 960) on a 1080x1920 viewport samples (0.5, 0.5). The premultiplied colour is written before
     * the post-fragment hook, so any change the hook makes is not rescaled by b.
     */
    protected void fillCode() {
        super.fillCode();

        fragmentShaderCode =
                "precision mediump float;\n"
                        + "uniform vec3 uCameraRange; // x = 2 * near; y = far + near; z = far - near\n"
                        + "uniform vec2 uInvViewportSize;\n"
                        + "uniform float uTransitionSize;\n"
                        + "float calc_depth(in float z)\n"
                        + "{\n"
                        + "  return uCameraRange.x / (uCameraRange.y - z * uCameraRange.z);\n"
                        + "}\n"
                        + "uniform sampler2D sDepth;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform sampler2D sTexture;\n"
                        + "uniform vec4 color;\n"
                        + "/*UNIFORMS*/\n"
                        + "\n"
                        + "void main() {\n"
                        + "   vec4 mask = vec4(texture2D(sTexture, vTextureCoord).rrr, 1.0);\n"
                        + "   vec4 diffuse = mask * color;\n"
                        + "   vec2 coords = gl_FragCoord.xy * uInvViewportSize;\n"
                        + "   float geometryZ = calc_depth(texture2D(sDepth, coords).r);\n"
                        + "   float sceneZ = calc_depth(gl_FragCoord.z);\n"
                        + "   float a = clamp(geometryZ - sceneZ, 0.0, 1.0);\n"
                        + "   float b = smoothstep(0.0, uTransitionSize, a);\n"
                        + "   b = b * mask.r * color.w;\n"
                        + "   gl_FragColor = vec4(diffuse.rgb * b, b);\n"
                        + "   /*POST_FRAGMENT*/;\n"
                        + "}"
        ;
    }
	
}
