/*
 * Builds a textured, unlit GLSL program and draws indexed triangle meshes with it. fillCode
 * provides vertex and fragment source that transform each vertex by one matrix and sample one
 * texture. fillUniformsAttributes records the locations that the getters expose to subclasses and
 * drawModel. drawModel binds the model's buffers, describes the interleaved vertex layout, uploads
 * the model-view-projection matrix and issues the draw. Subclasses override one or both sources
 * and extend the location lookups.
 */
package org.nortavo.livewallpapertulips.common.shaders;

import android.opengl.GLES20;

import org.nortavo.livewallpapertulips.common.BaseShader;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class DiffuseShader extends BaseShader implements IDiffuseShader, IDrawableShader {

    protected int view_proj_matrix;
    protected int rm_Vertex;
    protected int rm_TexCoord0;
    protected int sTexture;

    public DiffuseShader() {
    }

    public DiffuseShader(ShaderPreprocessing[] preprocessingVertex, ShaderPreprocessing[] preprocessingFragment) {
        super(preprocessingVertex, preprocessingFragment);
    }

    @Override
    protected void fillCode() {
        vertexShaderCode =
                "uniform mat4 view_proj_matrix;\n" +
                        "attribute vec4 rm_Vertex;\n" +
                        "attribute vec2 rm_TexCoord0;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "/*UNIFORMS*/\n" +
                        "\n" +
                        "void main() {\n" +
                        "  gl_Position = view_proj_matrix * rm_Vertex;\n" +
                        "  vTextureCoord = rm_TexCoord0;\n" +
                        "  /*POST_VERTEX*/;\n" +
                        "}";
        fragmentShaderCode =
                "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "/*UNIFORMS*/\n" +
                        "\n" +
                        "void main() {\n" +
                        "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                        "  /*POST_FRAGMENT*/;\n" +
                        "}";
    }

    @Override
    protected void fillUniformsAttributes() {
        view_proj_matrix = getUniform("view_proj_matrix");
        rm_Vertex = getAttrib("rm_Vertex");
        rm_TexCoord0 = getAttrib("rm_TexCoord0");
        sTexture = getUniform("sTexture");
    }

    public int getView_proj_matrix() {
        return view_proj_matrix;
    }

    public int getRm_Vertex() {
        return rm_Vertex;
    }

    public int getRm_TexCoord0() {
        return rm_TexCoord0;
    }

    public int getSTexture() {
        return sTexture;
    }

    @Override
    public void drawModel(RendererWithExposedMethods renderer, FullModel model,
                          float tx, float ty, float tz,
                          float rx, float ry, float rz,
                          float sx, float sy, float sz) {
        // Buffers are bound first because the attribute pointers and the index draw below take
        // byte offsets into the bound buffers rather than client arrays.
        model.bindBuffers();

        GLES20.glEnableVertexAttribArray(getRm_Vertex());
        GLES20.glEnableVertexAttribArray(getRm_TexCoord0());

        // Each vertex is 5 floats (20 bytes): position xyz starts at byte 0, and texture uv starts
        // at byte 12, after 3 floats of 4 bytes each.
        GLES20.glVertexAttribPointer(getRm_Vertex(), 3, GLES20.GL_FLOAT, false,
                5 * 4, 0);
        GLES20.glVertexAttribPointer(getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false,
                5 * 4, 12);
        // The matrix is computed from this model's translation, rotation and scale before it is
        // read and uploaded.
        renderer.calculateMVPMatrix(tx, ty, tz, rx, ry, rz, sx, sy, sz);

        // The draw that follows passes getNumIndeces() times 3 as the index count. For example,
        // 100 gives 300 unsigned-short indices, read from offset 0 of the bound element buffer.
        GLES20.glUniformMatrix4fv(getView_proj_matrix(), 1, false, renderer.getMVPMatrix(), 0);

        // Draw the model.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
        checkGlError("glDrawElements");
    }
}
