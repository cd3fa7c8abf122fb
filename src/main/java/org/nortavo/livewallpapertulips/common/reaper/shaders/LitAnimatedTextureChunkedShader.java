/*
 * Builds a GLSL ES 3.00 program whose vertex shader takes each vertex's position and normal from
 * textures instead of vertex attributes, picking the texel from gl_VertexID. fillCode first lets
 * the parent fill its code and then replaces both shader strings. fillUniformsAttributes then
 * reads the handles of the extra uniforms by name, and the getters expose them for drawing code.
 * The lighting is per vertex: a sharp power of the normal-light dot product picks how far each
 * fragment's texture colour is pushed toward that colour plus uLightColor.
 */
package org.nortavo.livewallpapertulips.common.reaper.shaders;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.shaders.animation.DiffuseAnimatedTextureChunkedShader;

public class LitAnimatedTextureChunkedShader extends DiffuseAnimatedTextureChunkedShader {

    /**
     * Uniform handles set by fillUniformsAttributes; until it runs each keeps the Java default of
     * 0, and the getters below return them unchanged.
     */
    protected int sNormals;
    protected int uLightDir;
    protected int uLightColor;
    protected int uLightIntensity;

    public int getSNormals() {
        return sNormals;
    }

    public int getULightDir() {
        return uLightDir;
    }

    public int getULightColor() {
        return uLightColor;
    }

    public int getULightIntensity() {
        return uLightIntensity;
    }
	
	public LitAnimatedTextureChunkedShader(ShaderPreprocessing aVertexPreprocessing[],
                                           ShaderPreprocessing aFragmentPreprocessing[]) {
		super(aVertexPreprocessing, aFragmentPreprocessing);
	}

    /**
     * The parent's fillCode runs first so anything else it sets is kept; only the two shader
     * strings are replaced afterwards.
     */
    protected void fillCode() {
        super.fillCode();

        // gl_VertexID is split into a column (id = VertexID % width) and a chunk (VertexID /
        // width); x lands on the texel centre, and each chunk shifts y by uTexelSizes.w from the
        // animation frame row uTexelSizes.z. For example, width 4 and vertex 9 give id 1, chunk 2,
        // x = 1/4 + 1/8 = 0.375 and y = z + 2w. linearFilter blends the two texel rows around y by
        // distance. With texel height 0.1 and y 0.17 the row centres are 0.15 and 0.25, so the
        // result is 0.8 of the 0.15 row plus 0.2 of the 0.25 row.
        vertexShaderCode = "#version 300 es\n"
                + "precision highp float;\n"
                + "uniform sampler2D sPositions;\n"
                + "uniform sampler2D sNormals;\n"
                + "// x = texture width; y = texel half width; z = sampler y coord (animation frame); w = chunk size\n"
                + "uniform vec4 uTexelSizes;\n"
                + "uniform float uTexelHeight;\n"
                + "uniform int uTextureWidthInt;\n"
                + "uniform vec4 uLightDir;\n"
                + "uniform float uLightIntensity;\n"
                + "uniform mat4 view_proj_matrix;\n"
                + "/*UNIFORMS*/\n"
                + "in vec2 rm_TexCoord0;\n"
                + "out vec2 vTextureCoord;\n"
                + "out float vVertexLight;\n"
                + "\n"
                + "float getCenter(float y) {\n"
                + "  return y - mod(y, uTexelHeight) + uTexelHeight * 0.5;\n"
                + "}\n"
                + "\n"
                + "vec4 linearFilter(vec2 coords, sampler2D sTexture) {\n"
                + "  vec2 coords1 = vec2(coords.x, coords.y - uTexelHeight * 0.49);\n"
                + "  vec2 coords2 = vec2(coords.x, coords.y + uTexelHeight * 0.49);\n"
                + "  float center1 = getCenter(coords1.y);\n"
                + "  float center2 = getCenter(coords2.y);\n"
                + "  vec4 v1 = texture(sTexture, vec2(coords1.x, center1));\n"
                + "  vec4 v2 = texture(sTexture, vec2(coords2.x, center2));\n"
                + "  float d1 = abs(coords.y - center1);\n"
                + "  float d2 = abs(coords.y - center2);\n"
                + "  if (d1 > d2) {\n"
                + "    return mix( v1, v2, d1 / (uTexelHeight) );\n"
                + "  } else {\n"
                + "    return mix( v2, v1, d2 / (uTexelHeight) );\n"
                + "  }\n"
                + "}\n"
                + "\n"
                + "void main() {\n"
                + "  float id = float(gl_VertexID % uTextureWidthInt);"
                + "  float chunk = float(gl_VertexID / uTextureWidthInt);"
                + "  vec2 coords = vec2(id / uTexelSizes.x + uTexelSizes.y, uTexelSizes.z);"
                + "  coords.y += chunk * uTexelSizes.w;"
                + "  vec4 position = linearFilter(coords, sPositions);"
                + "  vec4 normal = linearFilter(coords, sNormals);"
                + "  gl_Position = view_proj_matrix * position;\n"
                + "  vTextureCoord = rm_TexCoord0;\n"
                + "  float d = pow( max(0.0, dot(normal, uLightDir)), 5.0 );\n"
                + "  vVertexLight = d * uLightIntensity;\n"
                + "  /*POST_VERTEX*/;\n"
                + "}";

        // vVertexLight is the blend weight: 0 keeps the sampled colour and 1 gives colour plus
        // uLightColor.
        fragmentShaderCode = "#version 300 es\n"
                + "precision mediump float;\n"
                + "in vec2 vTextureCoord;\n"
                + "in float vVertexLight;\n"
                + "uniform sampler2D sTexture;\n"
                + "uniform vec4 uLightColor;\n"
                + "/*UNIFORMS*/\n"
                + "out vec4 fragColor;\n"
                + "\n"
                + "void main() {\n"
                + "  vec4 color = texture(sTexture, vTextureCoord);\n"
                + "  vec4 highlight = color + uLightColor;\n"
                + "  fragColor = mix(color, highlight, vVertexLight);\n"
               + "  /*POST_FRAGMENT*/;\n"
                + "}"
        ;
    }

    /**
     * Each name must match a uniform in the strings above. sNormals, uLightDir and uLightIntensity
     * live in the vertex shader and uLightColor lives in the fragment shader.
     */
    protected void fillUniformsAttributes() {
        super.fillUniformsAttributes();

        sNormals = getUniform("sNormals");
        uLightDir = getUniform("uLightDir");
        uLightColor = getUniform("uLightColor");
        uLightIntensity = getUniform("uLightIntensity");
    }

}
