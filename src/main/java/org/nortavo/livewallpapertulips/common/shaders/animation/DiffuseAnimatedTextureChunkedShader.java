/*
 * Extends the animated-position shader to meshes with more vertices than one texture row holds.
 * Vertex ids wrap into chunks stacked down the position texture, and each position is blended
 * linearly by hand between two neighbouring texel rows. The parent's fragment shader, drawModel
 * and uniform lookups are reused, with two more locations added.
 */
package org.nortavo.livewallpapertulips.common.shaders.animation;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class DiffuseAnimatedTextureChunkedShader extends DiffuseAnimatedTextureShader implements IAnimatedTextureChunkedShader {
    protected int uTexelHeight;
    protected int uTextureWidthInt;

    @Override
    public int getUTextureWidthInt() {
        return uTextureWidthInt;
    }

    @Override
    public int getUTexelHeight() {
        return uTexelHeight;
    }

    public DiffuseAnimatedTextureChunkedShader(ShaderPreprocessing[] preprocessingVertex, ShaderPreprocessing[] preprocessingFragment) {
        super(preprocessingVertex, preprocessingFragment);
    }

    @Override
    protected void fillCode() {
        // super.fillCode() supplies the fragment shader; only the vertex source is replaced.
        super.fillCode();
        // getCenter snaps y to the middle of its texel row, and linearFilter samples the rows 0.49
        // texel above and below y, weighting the nearer one more. With texel height 0.1 and y
        // 0.37, the centres are 0.35 and 0.45 at distances 0.02 and 0.08, giving 0.8 of the 0.35
        // row and 0.2 of the other. At an exact centre such as 0.35, both samples land in the same
        // row, which using 0.49 rather than 0.5 ensures.
        vertexShaderCode =
                "#version 300 es\n" +
                        "precision highp float;\n" +
                        "uniform sampler2D sPositions;\n" +
                        "// x = texture width; y = texel half width; z = sampler y coord (animation frame); w = chunk size\n" +
                        "uniform vec4 uTexelSizes;\n" +
                        "uniform float uTexelHeight;\n" +
                        "uniform int uTextureWidthInt;\n" +
                        "uniform mat4 view_proj_matrix;\n" +
                        "in vec2 rm_TexCoord0;\n" +
                        "out vec2 vTextureCoord;\n" +
                        "/*UNIFORMS*/\n" +
                        "\n" +
                        "float getCenter(float y) {\n" +
                        "  return y - mod(y, uTexelHeight) + uTexelHeight * 0.5;\n" +
                        "}\n" +
                        "\n" +
                        "vec4 linearFilter(vec2 coords) {\n" +
                        "  vec2 coords1 = vec2(coords.x, coords.y - uTexelHeight * 0.49);\n" +
                        "  vec2 coords2 = vec2(coords.x, coords.y + uTexelHeight * 0.49);\n" +
                        "  float center1 = getCenter(coords1.y);\n" +
                        "  float center2 = getCenter(coords2.y);\n" +
                        "  vec4 v1 = texture(sPositions, vec2(coords1.x, center1));\n" +
                        "  vec4 v2 = texture(sPositions, vec2(coords2.x, center2));\n" +
                        "  float d1 = abs(coords.y - center1);\n" +
                        "  float d2 = abs(coords.y - center2);\n" +
                        "  if (d1 > d2) {\n" +
                        "    return mix( v1, v2, d1 / (uTexelHeight) );\n" +
                        "  } else {\n" +
                        "    return mix( v2, v1, d2 / (uTexelHeight) );\n" +
                        "  }\n" +
                        "}\n" +
                        "\n" +
                        "void main() {\n" +
                        "  float id = float(gl_VertexID % uTextureWidthInt);" +
                        "  float chunk = float(gl_VertexID / uTextureWidthInt);" +
                        "  vec2 coords = vec2(id / uTexelSizes.x + uTexelSizes.y, uTexelSizes.z);" +
                        "  coords.y += chunk * uTexelSizes.w;" +
                        "  vec4 position = linearFilter(coords);" +
                        "  gl_Position = view_proj_matrix * position;\n" +
                        "  vTextureCoord = rm_TexCoord0;\n" +
                        "  /*POST_VERTEX*/;\n" +
                        "}";
    }

    @Override
    protected void fillUniformsAttributes() {
        super.fillUniformsAttributes();
        // uTextureWidthInt is the column count used to split gl_VertexID. The id modulo that width
        // picks the column, and the quotient shifts y by uTexelSizes.w per chunk. With width 1024,
        // vertex 2500 reads column 452 of chunk 2.
        uTextureWidthInt = getUniform("uTextureWidthInt");
        uTexelHeight = getUniform("uTexelHeight");
    }
}
