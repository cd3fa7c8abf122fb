/*
 * Draws a mesh whose vertex positions come from a texture rather than a vertex attribute. The GLSL
 * ES 3.00 vertex shader uses gl_VertexID to pick a texel in the row given by uTexelSizes.z, so
 * changing that row selects an animation frame. Only texture coordinates are streamed as vertex
 * data, and drawModel issues the indexed draw the same way DiffuseShader does.
 */
package org.nortavo.livewallpapertulips.common.shaders.animation;

import android.opengl.GLES30;

import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseShader;

public class DiffuseAnimatedTextureShader extends DiffuseShader {

    protected int sPositions;
    protected int uTexelSizes;

    public int getUTexelSizes() {
        return uTexelSizes;
    }

    public int getSPositions() {
        return sPositions;
    }

    public DiffuseAnimatedTextureShader(ShaderPreprocessing[] preprocessingVertex, ShaderPreprocessing[] preprocessingFragment) {
        super(preprocessingVertex, preprocessingFragment);
    }

    @Override
    protected void fillCode() {
        // In an indexed draw, gl_VertexID is the index value, so each vertex reads its own column.
        // With uTexelSizes.x 500 and y 0.001, vertex 10 reads u = 10 / 500 + 0.001 = 0.021, the
        // centre of texel 10.
        vertexShaderCode =
                "#version 300 es\n" +
                        "precision highp float;\n" +
                        "uniform sampler2D sPositions;\n" +
                        "uniform vec3 uTexelSizes; // x = vertex count; y = texel half width; z = sampler y coord (animation frame)\n" +
                        "uniform mat4 view_proj_matrix;\n" +
                        "/*UNIFORMS*/\n" +
                        "in vec2 rm_TexCoord0;\n" +
                        "out vec2 vTextureCoord;\n" +
                        "\n" +
                        "void main() {\n" +
                        "  float id = float(gl_VertexID);" +
                        "  vec4 position = texture(sPositions, vec2(id / uTexelSizes.x + uTexelSizes.y, uTexelSizes.z));" +
                        "  gl_Position = view_proj_matrix * position;\n" +
                        "  vTextureCoord = rm_TexCoord0;\n" +
                        "  /*POST_VERTEX*/;\n" +
                        "}";
        fragmentShaderCode =
                "#version 300 es\n" +
                        "precision mediump float;\n" +
                        "in vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "/*UNIFORMS*/\n" +
                        "out vec4 fragColor;\n" +
                        "\n" +
                        "void main() {\n" +
                        "  fragColor = texture(sTexture, vTextureCoord);\n" +
                        "  /*POST_FRAGMENT*/;\n" +
                        "}";
    }

    @Override
    protected void fillUniformsAttributes() {
        // super.fillUniformsAttributes() is not called because this program declares no rm_Vertex
        // attribute; the other diffuse locations are looked up directly.
        view_proj_matrix = getUniform("view_proj_matrix");
        rm_TexCoord0 = getAttrib("rm_TexCoord0");
        sTexture = getUniform("sTexture");
        sPositions = getUniform("sPositions");
        uTexelSizes = getUniform("uTexelSizes");
    }

    @Override
    public void drawModel(RendererWithExposedMethods renderer, FullModel model,
                          float tx, float ty, float tz,
                          float rx, float ry, float rz,
                          float sx, float sy, float sz) {
        model.bindBuffers();
        // Set the ModelViewProjection matrix in the shader.
        renderer.calculateMVPMatrix(tx, ty, tz, rx, ry, rz, sx, sy, sz);

        // Only texture coordinates are enabled: 2 half floats per vertex with a 4-byte stride,
        // starting at byte 0 of the bound vertex buffer. No position pointer is set, because
        // positions are read from sPositions.
        GLES30.glEnableVertexAttribArray(getRm_TexCoord0());
        GLES30.glVertexAttribPointer(getRm_TexCoord0(), 2, GLES30.GL_HALF_FLOAT, false, 2 * 2, 0);

        GLES30.glUniformMatrix4fv(getView_proj_matrix(), 1, false, renderer.getMVPMatrix(), 0);

        // Draw the model.
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, model.getNumIndeces() * 3, GLES30.GL_UNSIGNED_SHORT, 0);
        checkGlError("DiffuseAnimatedTextureShader glDrawElements");
    }
}
