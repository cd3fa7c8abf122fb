package org.nortavo.livewallpapertulips.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads textures from the assets of the given resources.
 */
public class GLLoader
{
	private final Resources resources;

	public GLLoader(Resources resources)
	{
		this.resources = resources;
	}

	/**
	 * A PNG from the assets into a new mipmapped GL texture; clamp keeps its edges, otherwise it
	 * repeats. Returns the texture's id, or 0 when the asset cannot be read.
	 */
	public int loadTexture(String assetName, boolean clamp)
	{
		Bitmap bitmap;
		try (InputStream inputStream = resources.getAssets().open(assetName))
		{
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e)
		{
			Log.e("GLLoader", "" + e);
			return 0;
		}
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		int wrap = clamp ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		bitmap.recycle();
		BaseShader.checkGlError("loadTexture " + assetName);
		return textures[0];
	}
}
