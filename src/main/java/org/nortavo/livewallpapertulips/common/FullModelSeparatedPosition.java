/*
 * Splits each fixed-size interleaved vertex record from a model's stride asset into two GPU array
 * buffers. One buffer holds only positions, plus optional zero padding; the other holds the
 * remaining attributes, so positions can be bound separately. The record layout lives in static
 * fields shared by every instance: loadModelSeparatedPosition writes them and then builds or
 * reloads a mesh, and loadStrides reads them while splitting the file. Drawing code must call
 * bindPositionBuffer, bindVertexDataBuffer and bindIndicesBuffer one by one, because the
 * single-call bindBuffers throws.
 */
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
 * Full model class with position data separated from the rest of the vertex data;
 * each stride is split into 2 buffers:
 * 1 - position,
 * 2 - vertex data.
 * <p/>
 * Stride size, position location and paddings are set via loadModelSeparatedPosition.
 */
public class FullModelSeparatedPosition extends FullModel
{
	public ByteBuffer getBufferPositions()
	{
		return bufferPositions;
	}
	public ByteBuffer getBufferVertexData()
	{
		return bufferVertexData;
	}
	public int getBufferPositionsID()
	{
		return bufferPositionsID;
	}
	public int getBufferVertexDataID()
	{
		return bufferVertexDataID;
	}

	/** Vertices in first stride buffer. */
	protected ByteBuffer bufferPositions;
	/** Vertices in the second stride buffer*/
	protected ByteBuffer bufferVertexData;
	/** ID of the buffer with stride=0 */
	protected int bufferPositionsID;
	/** ID of the buffer with stride=1 */
	protected int bufferVertexDataID;

	/** position size in the stride (bytes) */
	protected static int positionSize;
	/** stride size (bytes) */
	protected static int strideSize;
	/** position offset in the stride (bytes) */
	protected static int positionOffset;
	/** padding appended after each position (bytes) */
	protected static int paddingPosition;
	/** padding appended after each vertex data (bytes) */
	protected static int paddingVertexData;


	public FullModelSeparatedPosition(Context context, String filename)
	{
		super(context, filename);
	}

	public FullModelSeparatedPosition(Context context, String fileName, Boolean bIsVBO, boolean bHalfs)
	{
		super(context, fileName, bIsVBO, bHalfs);
	}

	public static FullModelSeparatedPosition loadModelSeparatedPosition(
			FullModelSeparatedPosition mesh,
			Context context,
			String meshName,
			boolean bHalfs,
			int distPos,
			int sizePos,
			int strideSize,
			int paddingPos,
			int paddingVertexData)
	{
		// The layout is stored statically before the mesh is touched, so any stride split
		// triggered below uses these values; it also replaces the layout every other instance
		// would use on its next load.
		FullModelSeparatedPosition.positionSize  = sizePos;
		FullModelSeparatedPosition.positionOffset = distPos;
		FullModelSeparatedPosition.strideSize = strideSize;
		FullModelSeparatedPosition.paddingPosition = paddingPos;
		FullModelSeparatedPosition.paddingVertexData = paddingVertexData;
		// A null mesh is created from meshName; an existing mesh is reloaded from its own file
		// name, and meshName is then ignored.
		if(mesh == null) {
			mesh = new FullModelSeparatedPosition(context, meshName, true, bHalfs);
		}
		else
		{
			mesh.loadModelToVBOOptimizedCached(mesh.getFileName(), 0, context, bHalfs);
		}
		return mesh;
	}

	@Override
	protected void loadStrides(String strFileNameTrimmed, Context context, boolean loadHalves)
	{
		String fileName = strFileNameTrimmed + (loadHalves ? "-strides-halves.bin" : "-strides.bin");
		// The asset is read and split only while both CPU-side buffers are still null; later calls
		// reuse them and only create new GL buffer objects below.
		if(bufferPositions == null && bufferVertexData == null)
		{
			try
			{
				InputStream inputStream = context.getAssets().open(fileName);
				ByteArrayOutputStream streamPositions = new ByteArrayOutputStream();

				ByteArrayOutputStream streamVertexData = new ByteArrayOutputStream();

				byte zeros[] = new byte[paddingPosition];

				byte zeros2[] = paddingVertexData > 0 ? new byte[paddingVertexData] : new byte[0];

				byte strideBuffer[] = new byte[strideSize];

				// Each pass copies one stride. For strideSize 32, positionOffset 12, positionSize
				// 12 and paddingPosition 4, the position stream gets bytes 12..23 plus 4 zeros,
				// and the vertex stream gets bytes 0..11 followed by bytes 24..31.
				while (inputStream.read(strideBuffer) != -1)
				{
					streamPositions.write(strideBuffer, positionOffset, positionSize);
					streamPositions.write(zeros, 0, paddingPosition);

					if( 0 < positionOffset )
					{
						streamVertexData.write(strideBuffer, 0, positionOffset);
					}

					// A positive padding appends zeros after the trailing attributes. Zero or
					// negative padding instead shortens the trailing copy: padding -4 with the
					// layout above copies only bytes 24..27.
					if( 0 < paddingVertexData )
					{
						streamVertexData.write(strideBuffer, positionOffset + positionSize, strideSize - (positionOffset + positionSize));
						streamVertexData.write(zeros2, 0, paddingVertexData);
					}
					else
					{
						streamVertexData.write(strideBuffer, positionOffset + positionSize, strideSize - (positionOffset + positionSize) + paddingVertexData );
					}
				}
				streamPositions.close();
				streamVertexData.close();
				inputStream.close();
				byte bytesPositions[] = streamPositions.toByteArray();
				byte bytesVertexData[] = streamVertexData.toByteArray();

				// The buffers are direct and little-endian, and are rewound to position 0 so
				// glBufferData uploads from the start; each capacity equals its split byte count.
				bufferPositions = ByteBuffer.allocateDirect(bytesPositions.length)
						.order(ByteOrder.LITTLE_ENDIAN);
				bufferPositions.put(bytesPositions).position(0);

				bufferVertexData = ByteBuffer.allocateDirect(bytesVertexData.length)
						.order(ByteOrder.LITTLE_ENDIAN);
				bufferVertexData.put(bytesVertexData).position(0);

			} catch (IOException e)
			{
				// On a read failure no GL buffers are created, and both buffer IDs keep their
				// previous values.
				Log.e("Model Loader", "" + e);
				return;
			}
		}

		// POSITIONS
		int[] buffers = new int[1];

		// The whole position buffer is uploaded with GL_STATIC_DRAW, and its ID is kept for
		// bindPositionBuffer.
		GLES20.glGenBuffers(1, buffers, 0);
		checkGlError("pos loadResourceToBuffer " + fileName + " -- glGenBuffers");
		bufferPositionsID = buffers[0];

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
		checkGlError("pos loadResourceToBuffer " + fileName + " -- glBindBuffer");
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, bufferPositions.capacity(), bufferPositions, GLES20.GL_STATIC_DRAW);
		checkGlError("pos loadResourceToBuffer " + fileName + " -- glBufferData");

		// VERTEX DATAS
		int[] buffers2 = new int[1];

		GLES20.glGenBuffers(1, buffers2, 0);
		checkGlError("vert loadResourceToBuffer " + fileName + " -- glGenBuffers");
		bufferVertexDataID = buffers2[0];

		// After this upload the vertex-data buffer stays bound to GL_ARRAY_BUFFER when the method
		// returns.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers2[0]);
		checkGlError("vert loadResourceToBuffer " + fileName + " -- glBindBuffer");
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, bufferVertexData.capacity(), bufferVertexData, GLES20.GL_STATIC_DRAW);
		checkGlError("vert loadResourceToBuffer " + fileName + " -- glBufferData");
	}
	@Override
	public void bindBuffers()
	{
		// Throws every time, so callers must bind the position, vertex-data and index buffers
		// separately with the three methods below.
		throw new RuntimeException("Use bindPositionBuffer, bindVertexDataBuffer and bindIndicesBuffer");
	}
	public void bindPositionBuffer()
	{
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferPositionsID);
	}
	public void bindVertexDataBuffer()
	{
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferVertexDataID);
	}
	public void bindIndicesBuffer()
	{
		// The index buffer ID is inherited and is bound to GL_ELEMENT_ARRAY_BUFFER for indexed
		// draws.
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferIndicesID);
	}
}
