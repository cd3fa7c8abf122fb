package org.nortavo.livewallpapertulips.common.buddha;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.ColorMode;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.FullscreenOverlay;
import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.RotatingTimer;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.sensors.SensorsHelper;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseColoredShader;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseShader;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The statue on its table before the sky, with dust and a vignette; the camera circles the statue.
 * A setter that picks an asset loads it at once when the GL surface exists (later calls come on the
 * GL thread), otherwise when the surface is created.
 */
public class BuddhaBaseRenderer extends BaseRenderer
{
	/** One orbit at speed 1 (milliseconds). */
	protected static final float ORBIT_PERIOD = 40000.0f;
	/** One drift of the dust (milliseconds). */
	protected static final float DUST_PERIOD = 20000.0f;
	protected static final float DUST_DRIFT = 0.6f;
	protected static final float CAMERA_RADIUS = 6.0f;
	protected static final float CAMERA_HEIGHT = 2.0f;
	protected static final float LOOK_AT_HEIGHT = 1.0f;
	/** Full zoom pulls the camera back by this share of its radius. */
	protected static final float ZOOM_PULL_BACK = 0.5f;
	/** Speed that a swipe adds for each pixel it crosses. */
	protected static final float SWIPE_SPEED = 0.02f;
	/** A swipe's impulse falls to 1/e of itself in this time (milliseconds). */
	protected static final float IMPULSE_FADE = 1000.0f;
	/** Share of the device's sideways tilt that turns the camera on its circle. */
	protected static final float GYRO_TILT = 0.5f;

	protected String buddha = "1";
	protected String buddhaMaterial = "gold3";
	protected String tableMaterial = "marble";
	protected String skyMaterial = "1";
	protected boolean drawDust = true;
	protected boolean drawVignette = true;
	protected float speed = 1.0f;
	protected float speedImpulse;
	protected float distanceToCamera = 1.0f;
	protected ColorMode colorMode = ColorMode.NORMAL;
	protected boolean gyro;
	protected boolean visible = true;

	protected boolean surfaceCreated;
	protected FullModel skyModel;
	protected FullModel tableModel;
	protected FullModel buddhaModel;
	protected FullModel dustModel;
	protected int skyTexture;
	protected int tableTexture;
	protected int buddhaTexture;
	protected int dustTexture;
	protected int vignetteTexture;
	protected DiffuseShader diffuseShader;
	protected DiffuseColoredShader dustShader;
	protected DiffuseShader overlayShader;
	protected FullscreenOverlay vignette;

	protected final RotatingTimer cameraTimer = new RotatingTimer(ORBIT_PERIOD);
	protected final RotatingTimer dustTimer = new RotatingTimer(DUST_PERIOD);
	protected long lastFrameTime;
	protected SensorsHelper sensorsHelper;
	protected boolean sensorsListening;
	protected final float[] cameraPosition = new float[3];
	protected float cameraAngle;

	public BuddhaBaseRenderer(Context context, IWallpaper iWallpaper)
	{
		super(context, iWallpaper);
	}

	public void setBuddha(String buddha)
	{
		this.buddha = buddha;
		if (surfaceCreated)
		{
			buddhaModel = loadModel(null, "models/statue" + buddha);
		}
	}

	public void setBuddhaMaterial(String material)
	{
		buddhaMaterial = material;
		if (surfaceCreated)
		{
			buddhaTexture = glLoader.loadTexture("textures/" + material + ".png", false);
		}
	}

	public void setTableMaterial(String material)
	{
		tableMaterial = material;
		if (surfaceCreated)
		{
			tableTexture = glLoader.loadTexture("textures/" + material + ".png", false);
		}
	}

	public void setSkyMaterial(String material)
	{
		skyMaterial = material;
		if (surfaceCreated)
		{
			skyTexture = glLoader.loadTexture("textures/sky" + material + ".png", true);
		}
	}

	public void setDrawDust(boolean drawDust)
	{
		this.drawDust = drawDust;
	}

	public void setDrawVignette(boolean drawVignette)
	{
		this.drawVignette = drawVignette;
	}

	/** Orbits per ORBIT_PERIOD; 0 stands still. */
	public void setSpeed(float speed)
	{
		this.speed = speed;
	}

	/** A swipe of xdiff pixels speeds the orbit up in its direction; the impulse fades back. */
	public void changeSpeed(float xdiff)
	{
		speedImpulse += xdiff * SWIPE_SPEED;
	}

	public void setDistanceToCamera(float distance)
	{
		distanceToCamera = distance;
	}

	public void setColorMode(ColorMode colorMode)
	{
		this.colorMode = colorMode;
		if (surfaceCreated)
		{
			createShaders();
		}
	}

	public void setGyro(boolean gyro)
	{
		this.gyro = gyro;
		updateSensors();
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		this.visible = visible;
		updateSensors();
	}

	protected void updateSensors()
	{
		boolean listen = gyro && visible;
		if (listen && !sensorsListening)
		{
			if (sensorsHelper == null)
			{
				sensorsHelper = new SensorsHelper(mContext);
			}
			sensorsHelper.start();
		} else if (!listen && sensorsListening)
		{
			sensorsHelper.stop();
		}
		sensorsListening = listen;
	}

	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config)
	{
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		createShaders();
		overlayShader = new DiffuseShader();
		vignette = new FullscreenOverlay(this);

		// After a lost context the models keep their bytes and only get new GL buffers.
		skyModel = loadModel(skyModel, "models/sky");
		tableModel = loadModel(tableModel, "models/table");
		buddhaModel = loadModel(buddhaModel, "models/statue" + buddha);
		dustModel = loadModel(dustModel, "models/dust");
		dustTexture = glLoader.loadTexture("textures/dust.png", true);
		vignetteTexture = glLoader.loadTexture("textures/vignette.png", true);
		surfaceCreated = true;
		setBuddhaMaterial(buddhaMaterial);
		setTableMaterial(tableMaterial);
		setSkyMaterial(skyMaterial);
	}

	protected FullModel loadModel(FullModel model, String fileName)
	{
		if (model == null)
		{
			return new FullModel(mContext, fileName);
		}
		model.loadModelToVBOOptimizedCached(fileName, 0, mContext, false);
		return model;
	}

	protected void createShaders()
	{
		ShaderPreprocessing[] vertex = new ShaderPreprocessing[0];
		ShaderPreprocessing[] fragment = colorMode.getFragmentPreprocessing();
		diffuseShader = new DiffuseShader(vertex, fragment);
		dustShader = new DiffuseColoredShader(vertex, fragment);
	}

	@Override
	public void onDrawFrame(GL10 glUnused)
	{
		long now = SystemClock.uptimeMillis();
		if (lastFrameTime == 0)
		{
			lastFrameTime = now;
		}
		speedImpulse *= (float) Math.exp(-(now - lastFrameTime) / IMPULSE_FADE);
		cameraTimer.setInterval(ORBIT_PERIOD / (speed + speedImpulse));
		cameraTimer.iterate(now, lastFrameTime);
		dustTimer.iterate(now, lastFrameTime);
		lastFrameTime = now;
		updateCamera();

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		diffuseShader.use();
		drawTextured(skyModel, skyTexture);
		drawTextured(tableModel, tableTexture);
		drawTextured(buddhaModel, buddhaTexture);

		if (drawDust)
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			GLES20.glDepthMask(false);
			dustShader.use();
			setTexture2D(0, dustTexture, dustShader.getSTexture());
			GLES20.glUniform4f(dustShader.getColor(), 1.0f, 1.0f, 1.0f, 0.5f);
			// The dust faces the camera and rises through one drift, then starts again.
			dustShader.drawModel(this, dustModel, 0, dustTimer.getTimer() * DUST_DRIFT, 0,
					0, cameraAngle, 0, 1, 1, 1);
			GLES20.glDepthMask(true);
			GLES20.glDisable(GLES20.GL_BLEND);
		}

		if (drawVignette)
		{
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			vignette.draw(overlayShader, vignetteTexture);
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}

	protected void drawTextured(FullModel model, int texture)
	{
		setTexture2D(0, texture, diffuseShader.getSTexture());
		diffuseShader.drawModel(this, model, 0, 0, 0, 0, 0, 0, 1, 1, 1);
	}

	/** Places the camera on its circle around the statue, tilted by the device when the gyro is on. */
	protected void updateCamera()
	{
		float radius = CAMERA_RADIUS * distanceToCamera * (1.0f + zoom * ZOOM_PULL_BACK);
		double angle = cameraTimer.getTimer() * 2.0 * Math.PI;
		if (sensorsListening)
		{
			angle += sensorsHelper.getRotY() * GYRO_TILT;
		}
		cameraAngle = (float) Math.toDegrees(angle);
		cameraPosition[0] = (float) (radius * Math.sin(angle));
		cameraPosition[1] = CAMERA_HEIGHT;
		cameraPosition[2] = (float) (radius * Math.cos(angle));
		Matrix.setLookAtM(mVMatrix, 0, cameraPosition[0], cameraPosition[1], cameraPosition[2],
				0.0f, LOOK_AT_HEIGHT, 0.0f, 0.0f, 1.0f, 0.0f);
	}
}
