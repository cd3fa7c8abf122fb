package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A model from the assets: <fileName>-strides.bin holds the interleaved vertex data and
 * <fileName>-indices.bin the triangles as 16-bit little-endian indices. The bytes are kept, so
 * that after a lost GL context new buffers are made without reading the files again.
 */
public class FullModel
{
	protected String fileName;
	/** Vertex data as read, kept for a reload. */
	protected ByteBuffer bufferStrides;
	/** Indices as read, kept for a reload. */
	protected ByteBuffer bufferIndices;
	protected int bufferStridesID;
	protected int bufferIndicesID;
	/** Number of triangles. */
	protected int numIndeces;

	public FullModel(Context context, String fileName)
	{
		this(context, fileName, true, false);
	}

	public FullModel(Context context, String fileName, Boolean bIsVBO, boolean bHalfs)
	{
		this.fileName = fileName;
		loadModelToVBOOptimizedCached(fileName, 0, context, bHalfs);
	}

	public String getFileName()
	{
		return fileName;
	}

	/** Triangles, not indices: DiffuseShader.drawModel draws three indices for each. */
	public int getNumIndeces()
	{
		return numIndeces;
	}

	/**
	 * Makes the GL buffers, from the kept bytes where the files were read before. The resource id
	 * is not used: models come from the assets by name.
	 */
	public void loadModelToVBOOptimizedCached(String fileName, int resourceId, Context context, boolean bHalfs)
	{
		loadStrides(fileName, context, bHalfs);
		loadIndices(fileName, context);
	}

	protected void loadStrides(String strFileNameTrimmed, Context context, boolean loadHalves)
	{
		String name = strFileNameTrimmed + (loadHalves ? "-strides-halves.bin" : "-strides.bin");
		if (bufferStrides == null)
		{
			bufferStrides = readAsset(context, name);
			if (bufferStrides == null)
			{
				return;
			}
		}
		bufferStridesID = createBuffer(GLES20.GL_ARRAY_BUFFER, bufferStrides, name);
	}

	protected void loadIndices(String strFileNameTrimmed, Context context)
	{
		String name = strFileNameTrimmed + "-indices.bin";
		if (bufferIndices == null)
		{
			bufferIndices = readAsset(context, name);
			if (bufferIndices == null)
			{
				return;
			}
		}
		numIndeces = bufferIndices.capacity() / 2 / 3;
		bufferIndicesID = createBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferIndices, name);
	}

	public void bindBuffers()
	{
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferStridesID);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferIndicesID);
	}

	protected void checkGlError(String op)
	{
		BaseShader.checkGlError(op);
	}

	private int createBuffer(int target, ByteBuffer data, String name)
	{
		int[] buffers = new int[1];
		GLES20.glGenBuffers(1, buffers, 0);
		GLES20.glBindBuffer(target, buffers[0]);
		GLES20.glBufferData(target, data.capacity(), data, GLES20.GL_STATIC_DRAW);
		checkGlError("loadResourceToBuffer " + name);
		return buffers[0];
	}

	private static ByteBuffer readAsset(Context context, String name)
	{
		try (InputStream inputStream = context.getAssets().open(name))
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int read;
			while ((read = inputStream.read(chunk)) != -1)
			{
				bytes.write(chunk, 0, read);
			}
			ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.size()).order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(bytes.toByteArray()).position(0);
			return buffer;
		} catch (IOException e)
		{
			Log.e("Model Loader", "" + e);
			return null;
		}
	}
}
