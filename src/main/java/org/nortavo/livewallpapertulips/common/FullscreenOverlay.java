/*
 * Draws a texture over the whole viewport as a four-vertex triangle strip spanning -1..1 in x and
 * y at depth -5, with texture coordinates 0..1. It uses a diffuse shader and the renderer's
 * orthographic matrix. The vertex data is built once in the constructor into a native-order float
 * buffer, which every draw reads as client-side arrays.
 */
package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.nortavo.livewallpapertulips.common.shaders.IDiffuseShader;

public class FullscreenOverlay
{
	private final RendererWithExposedMethods	renderer;
	protected static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
	protected static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
	protected static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = (2+3) * (Float.SIZE/Byte.SIZE);
	protected final float[]		viewMatrix = new float[16];
	private final FloatBuffer	bufferVertices;

	public FullscreenOverlay(RendererWithExposedMethods renderer)
	{
		this.renderer = renderer;

		bufferVertices = ByteBuffer.allocateDirect(4 * TRIANGLE_VERTICES_DATA_STRIDE_BYTES)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		// Each row is x, y, z, u, v (20 bytes); the strip order bottom-left, bottom-right,
		// top-left, top-right forms two triangles covering the quad.
		final float[] triangle_Data =
				{
						-1.f, -1.f, -5.f,  0, 0,
						 1.f, -1.f, -5.f,  1, 0,
						-1.f,  1.f, -5.f,  0, 1,
						 1.f,  1.f, -5.f,  1, 1
                };

		bufferVertices.put(triangle_Data).position(0);
	}

	public void draw(IDiffuseShader shaderDiffuse, int textureId)
	{
		// Array buffers are released first because the attribute pointers below read from the
		// client-side float buffer.
		renderer.unbindBuffers();

		shaderDiffuse.use();
		renderer.setTexture2D(0, textureId, shaderDiffuse.getSTexture() );
		Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 0f, 0f, 0f, 10.0f, 0f, 1.0f, 0.0f);
		bufferVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
		GLES20.glVertexAttribPointer(shaderDiffuse.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, bufferVertices);
		// Buffer positions count floats, so offset 3 skips x, y and z, and the UV pointer starts
		// at byte 12 of each vertex.
		bufferVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
		GLES20.glEnableVertexAttribArray(shaderDiffuse.getRm_Vertex());
		GLES20.glVertexAttribPointer(shaderDiffuse.getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, bufferVertices);
		GLES20.glEnableVertexAttribArray(shaderDiffuse.getRm_TexCoord0());

		GLES20.glUniformMatrix4fv(shaderDiffuse.getView_proj_matrix(), 1, false, renderer.getOrthoMatrix(), 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		renderer.checkGlError("glDrawArrays FullscreenQuad");
	}
}
