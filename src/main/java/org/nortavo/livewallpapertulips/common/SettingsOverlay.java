/*
 * Draws a small textured square icon, alpha-blended over the scene, using its own orthographic
 * projection. initialize must run before drawOverlay, because it builds the quad vertex buffer and
 * loads the texture through the renderer's GL loader. setTexture can later swap the texture ID
 * without rebuilding the quad.
 */
package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.nortavo.livewallpapertulips.common.shaders.IDiffuseShader;

public class SettingsOverlay
{
	/**
	 * Half the icon's edge in projection units: with a vertical view range of 2, the 0.09 edge
	 * covers about 4.5% of the screen height.
	 */
	public static final float SIZE = 0.045f;

	private final RendererWithExposedMethods renderer;
	private final float[]		mOrthoMatrix = new float[16];

	private int textureId;
	private FloatBuffer				trianglesDateQuad;

	public SettingsOverlay(RendererWithExposedMethods renderer)
	{
		this.renderer = renderer;
	}

	public void setTexture(int textureId)
	{
		this.textureId = textureId;
	}

	/** Initialize the icon overlay with the given texture. */
	public void initialize(String textureName)
	{
		initializeOverlay();
		textureId = renderer.getGLLoader().loadTexture( textureName, true );
	}


	/** Initialize the icon overlay with a default texture resource. */
	public void initialize()
	{
		initialize("textures/settings.png");
	}

	public void drawOverlay(IDiffuseShader shaderDiffuse)
	{
		float ratio = renderer.getScreenRatio();
		// The x range follows the screen ratio so the quad stays square. Because y spans
		// -1.5..0.5, the quad at y=0 sits three quarters of the way up the screen and is
		// horizontally centered.
		Matrix.orthoM(mOrthoMatrix, 0, -ratio, ratio, -1.5f, 0.5f, 2.0f, 250.0f);
		renderer.unbindBuffers();

		shaderDiffuse.use();
		renderer.setTexture2D(0, textureId, shaderDiffuse.getSTexture() );

		// Blending with source alpha is enabled only around this draw and is disabled right after
		// it.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		trianglesDateQuad.position(0);

		final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * (Float.SIZE/Byte.SIZE);
		final int				TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
		GLES20.glVertexAttribPointer(shaderDiffuse.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, trianglesDateQuad);
		trianglesDateQuad.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
		GLES20.glEnableVertexAttribArray(shaderDiffuse.getRm_Vertex());
		// texture coordinates
		GLES20.glVertexAttribPointer(shaderDiffuse.getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, trianglesDateQuad);
		GLES20.glEnableVertexAttribArray(shaderDiffuse.getRm_TexCoord0());

		GLES20.glUniformMatrix4fv(shaderDiffuse.getView_proj_matrix(), 1, false, mOrthoMatrix, 0);


		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisable(GLES20.GL_BLEND);
		renderer.checkGlError("drawOverlay");
	}

	// helper
	private void initializeOverlay()
	{
		float quad_vertices_data[] =
				{
						-SIZE, -SIZE, -5.0f,  0, 0,
						SIZE, -SIZE, -5.0f,  1, 0,
						-SIZE, SIZE, -5.0f,  0, 1,
						SIZE, SIZE, -5.0f,  1, 1
                };
		// Each vertex is x, y, z, u, v, so the 20 floats take 80 bytes.
		trianglesDateQuad = ByteBuffer.allocateDirect( quad_vertices_data.length * (Float.SIZE/Byte.SIZE) ).
				order( ByteOrder.nativeOrder() ).asFloatBuffer();
		trianglesDateQuad.put(quad_vertices_data).position(0);
	}

}
