/*
 * Keeps the projection, view, model and combined matrices that subclasses and shaders share on the
 * GL thread. onSurfaceChanged rebuilds both projections, subclasses set the view, and each
 * calculateMVPMatrix call refills the model and projection × view × model arrays. The getters
 * return these live arrays, so a drawer must use the MVP before the next call overwrites it.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the scene renderers: the matrices, textures and buffer state that the shaders and the
 * overlays reach through RendererWithExposedMethods.
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer, RendererWithExposedMethods
{
	protected static final float NEAR_PLANE = 0.5f;
	protected static final float FAR_PLANE = 250.0f;
	/** Half the view's height at the near plane, for a vertical field of view of about 53 degrees. */
	protected static final float FRUSTUM_TOP = NEAR_PLANE * 0.5f;

	protected final Context mContext;
	protected final IWallpaper mWallpaper;
	protected GLLoader glLoader;

	protected final float[] mProjectionMatrix = new float[16];
	protected final float[] mVMatrix = new float[16];
	protected final float[] mMMatrix = new float[16];
	protected final float[] mMVPMatrix = new float[16];
	protected final float[] mOrthoMatrix = new float[16];
	private final float[] mTempMatrix = new float[16];

	protected float screenRatio = 1.0f;
	/** The launcher's zoom, 0 to 1; 1 pulls the camera furthest back. */
	protected float zoom;

	public BaseRenderer(Context context, IWallpaper wallpaper)
	{
		mContext = context;
		mWallpaper = wallpaper;
		// The view starts as identity, so a frame drawn before a subclass sets a camera looks from
		// the origin down the negative z axis.
		Matrix.setIdentityM(mVMatrix, 0);
	}

	/** The textures are read through these resources. */
	public void setResources(Resources resources)
	{
		glLoader = new GLLoader(resources);
	}

	public void setZoom(float zoom)
	{
		this.zoom = zoom;
	}

	/** The host's visibility; a renderer stops its sensors while hidden. */
	public void onVisibilityChanged(boolean visible)
	{
	}

	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
		// Example: a 1080 × 1920 view gives 0.5625, so the near plane spans ±0.140625 across and
		// ±0.25 up; the vertical angle stays fixed and the width follows the ratio.
		screenRatio = (float) width / height;
		Matrix.frustumM(mProjectionMatrix, 0, -screenRatio * FRUSTUM_TOP, screenRatio * FRUSTUM_TOP,
				-FRUSTUM_TOP, FRUSTUM_TOP, NEAR_PLANE, FAR_PLANE);
		// Maps x and y from −1 to 1 straight onto the viewport whatever its ratio, for flat
		// overlays between depths 2 and 250.
		Matrix.orthoM(mOrthoMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 2.0f, FAR_PLANE);
	}

	@Override
	public abstract void onSurfaceCreated(GL10 glUnused, EGLConfig config);

	@Override
	public void checkGlError(String tag)
	{
		BaseShader.checkGlError(tag);
	}

	@Override
	public void calculateMVPMatrix(float xPos, float yPos, float zPos, float xRot, float yRot, float zRot, float scaleX, float scaleY, float scaleZ)
	{
		// Translate, then rotate about x, y and z, then scale: on a vertex this scales first,
		// rotates about z, then y, then x, and translates last.
		Matrix.setIdentityM(mMMatrix, 0);
		Matrix.translateM(mMMatrix, 0, xPos, yPos, zPos);
		Matrix.rotateM(mMMatrix, 0, xRot, 1, 0, 0);
		Matrix.rotateM(mMMatrix, 0, yRot, 0, 1, 0);
		Matrix.rotateM(mMMatrix, 0, zRot, 0, 0, 1);
		Matrix.scaleM(mMMatrix, 0, scaleX, scaleY, scaleZ);
		Matrix.multiplyMM(mTempMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mTempMatrix, 0);
	}

	@Override
	public float getScreenRatio()
	{
		return screenRatio;
	}

	@Override
	public float[] getProjectionMatrix()
	{
		return mProjectionMatrix;
	}

	@Override
	public float[] getViewMatrix()
	{
		return mVMatrix;
	}

	@Override
	public float[] getModelMatrix()
	{
		return mMMatrix;
	}

	@Override
	public float[] getMVPMatrix()
	{
		return mMVPMatrix;
	}

	@Override
	public float[] getOrthoMatrix()
	{
		return mOrthoMatrix;
	}

	@Override
	public GLLoader getGLLoader()
	{
		return glLoader;
	}

	@Override
	public void setTexture2D(int sId, int texture, int sTexture)
	{
		// Binds the texture to unit sId and points the sampler uniform at that unit; the uniform
		// goes to the program in use, so call this after use().
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + sId);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(sTexture, sId);
	}

	@Override
	public void invalidateDepthAttachment()
	{
		// GL_DEPTH_ATTACHMENT names the depth of a bound framebuffer object; the default
		// framebuffer takes GL_DEPTH, as in invalidateDepthDefault.
		GLES30.glInvalidateFramebuffer(GLES30.GL_FRAMEBUFFER, 1, new int[]{GLES30.GL_DEPTH_ATTACHMENT}, 0);
	}

	@Override
	public void invalidateDepthDefault()
	{
		GLES30.glInvalidateFramebuffer(GLES30.GL_FRAMEBUFFER, 1, new int[]{GLES30.GL_DEPTH}, 0);
	}

	@Override
	public void unbindBuffers()
	{
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
}
