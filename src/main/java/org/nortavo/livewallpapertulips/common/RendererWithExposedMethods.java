package org.nortavo.livewallpapertulips.common;

/**
 * Interface that used as a proxy between models and hosting Renderer to expose
 * specific protected rendering methods.
 */
public interface RendererWithExposedMethods
{
	void checkGlError(String tag);
	void calculateMVPMatrix(float xPos, float yPos, float zPos, float xRot, float yRot, float zRot, float scaleX, float scaleY, float scaleZ);
	float getScreenRatio();
	float[] getProjectionMatrix();
	float[] getViewMatrix();
	float[] getModelMatrix();
	float[] getMVPMatrix();
	/**
	 * FullscreenOverlay uses this as its view-projection matrix.
	 */
	float[] getOrthoMatrix();
	GLLoader getGLLoader();
	void setTexture2D(int sId, int texture, int sTexture);
	void invalidateDepthAttachment();
	void invalidateDepthDefault();

	/**
	 * The overlays call this before pointing attributes at client-side FloatBuffers.
	 */
	void unbindBuffers();
}
