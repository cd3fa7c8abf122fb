/*
 * Draws a sky from a grayscale texture tinted by a colour uniform, using GLSL ES 1.00 instead of
 * the 300 es form. The vertex shader scrolls a second set of coordinates by uTime. The fragment
 * shader samples a displacement texture at those coordinates to wobble the main texture lookup,
 * then brightens bright pixels by the lightning amount. fillCode replaces both parent shader
 * strings, and fillUniformsAttributes adds handles for the four extra uniforms.
 */
package org.nortavo.livewallpapertulips.common.reaper.shaders;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseColoredShader;

// color tinted grayscale texture shader with animated displacement and lightning
public class SkyShader extends DiffuseColoredShader {

	// uniforms
    private int sDisplacement;
    /**
     * Handles read in fillUniformsAttributes; they stay 0 until then.
     */
    private int uTime;
    private int uLightning;
    private int uLightningExponent;

	public int getSDisplacement() { return sDisplacement; }
	public int getuTime() { return uTime; }
	public int getuLightning() { return uLightning; }
	public int getuLightningExponent() { return uLightningExponent; }

	public SkyShader(ShaderPreprocessing aVerterPreprocessing[], ShaderPreprocessing aFragmentPreprocessing[]) {
		super(aVerterPreprocessing, aFragmentPreprocessing);
	}
	
	protected void fillCode() {
        super.fillCode();

        // The same uTime is added to both axes, so the displacement lookup moves diagonally as
        // uTime grows.
        vertexShaderCode =
                "uniform mat4 view_proj_matrix;\n"
                        + "attribute vec4 rm_Vertex;\n"
                        + "attribute vec2 rm_TexCoord0;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "varying vec2 vTextureCoordDisplacement;\n"
                        + "uniform float uTime;\n"
                        + "/*UNIFORMS*/\n"
                        + "\n"
                        + "void main() {\n"
                        + "    gl_Position = view_proj_matrix * rm_Vertex;\n"
                        + "    vTextureCoord = rm_TexCoord0;\n"
                        + "    vTextureCoordDisplacement = rm_TexCoord0 + vec2(uTime, uTime);\n"
                        + "}";

        // Only the red and blue channels of the displacement texture are used, scaled by 0.025; a
        // sample of (1, 0.5) shifts the lookup by (0.025, 0.0125). Lightning adds pow(gray,
        // exponent) * uLightning, which grows faster for bright pixels. With exponent 4 and
        // uLightning 2, gray 0.5 becomes 0.625 and gray 0.9 becomes about 2.21. Alpha starts at 1,
        // and pow(1, e) is 1, so alpha becomes 1 + uLightning before the tint.
        fragmentShaderCode =

                "precision mediump float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "varying vec2 vTextureCoordDisplacement;\n"
                        + "uniform sampler2D sTexture;\n"
                        + "uniform sampler2D sDisplacement;\n"
                        + "uniform vec4 color;\n"
                        + "uniform float uLightning;\n"
                        + "uniform vec4 uLightningExponent;\n"
                        + "/*UNIFORMS*/\n"
                        + "\n"
                        + "void main() {\n"
                        + "    vec2 offset = texture2D(sDisplacement, vTextureCoordDisplacement).xz * 0.025;\n"
                        + "    vec2 texCoord = vTextureCoord + offset;\n"
                        + "    vec4 grayscale_color = vec4(texture2D(sTexture, texCoord).rrr, 1.0);\n"
                        + "    grayscale_color += pow(grayscale_color, uLightningExponent) * uLightning;\n"
                        + "    gl_FragColor = grayscale_color * color;\n"
                        + "    /*POST_FRAGMENT*/;\n"
                        + "}";
}

	/**
	 * The parent's handles are filled first. The names must match the uniforms declared in the two
	 * strings.
	 */
	protected void fillUniformsAttributes() {
        super.fillUniformsAttributes();

        sDisplacement = getUniform("sDisplacement");
        uTime = getUniform("uTime");
        uLightning = getUniform("uLightning");
        uLightningExponent = getUniform("uLightningExponent");
	}
	
}
