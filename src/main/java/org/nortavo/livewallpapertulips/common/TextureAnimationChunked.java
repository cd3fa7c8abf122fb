/*
 * Computes texture size and vertical sampling coordinates for an animation texture that stores
 * per-vertex data in rows, with ceil(vertices/width) rows per frame chunk.
 */
package org.nortavo.livewallpapertulips.common;

/**
 * Helper entity for chunked animation texture, dimension depends on vertices amount and chunks amount (frames).
 */
public class TextureAnimationChunked
{
	private int m_textureWidth;
	private int m_vertices;
	private int m_frames;
	private int m_textureHeight;
	private float m_texelHalfWidth;
	private float m_texelHalfHeight;
	private float m_texelHeight;
	private float m_chunkSize;

	public TextureAnimationChunked(int textureWidth, int vertices, int frames)
	{
		m_textureWidth = textureWidth;
		m_vertices = vertices;
		m_frames = frames;

		// For width 256, 1000 vertices and 10 frames there are 4 rows per chunk, so the height is
		// 4*11 = 44 and the chunk size is 0.25.
		m_textureHeight = ((int)Math.ceil(m_vertices/(float)m_textureWidth)) *  (m_frames+1);
		m_texelHalfWidth = 1.0f/m_textureWidth * 0.5f;
		m_texelHalfHeight = 1.0f/m_textureHeight * 0.5f;
		m_texelHeight = 1.0f/m_textureHeight;
		m_chunkSize = 1.0f / (float)Math.ceil(m_vertices/(float)m_textureWidth);
	}

	public float getChunkSize() { return m_chunkSize; }
	public int getVertices() { return m_vertices; }
	public int getFrames() { return m_frames; }
	public float getTexelHalfWidth() { return m_texelHalfWidth; }
	public float getTexelHalfHeight() { return m_texelHalfHeight; }
	public int getTextureWidth() { return m_textureWidth; }
	public int getTextureHeight() { return m_textureHeight; }

	/**
	 * Maps tuv so that 0 and 1 both give the first frame offset and 0.5 gives the last; tuv 0.25
	 * and 0.75 both become 0.5. The half texel centers the sample on a row.
	 */
	public float animateStartEndStart(float tuv)
	{
		if (tuv < 0.5)
		{
			tuv *= 2.0f;
		}
		else
		{
			tuv = (1.0f - tuv) * 2.0f;
		}
		final float frameHeight = tuv * m_texelHeight * (m_frames - 1);
		return  m_texelHalfHeight + frameHeight;
	}
	public float animateStartToEnd(float tuv)
	{
		return  m_texelHalfHeight + tuv * m_texelHeight * (m_frames - 1);
	}
}
