package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A live wallpaper whose engine draws with a GL renderer on the engine's own surface.
 */
public abstract class BaseWallpaper extends WallpaperService implements IWallpaper
{
	@Override
	public Context getContext()
	{
		return this;
	}

	public abstract class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
	{
		protected final SharedPreferences mPreferences;
		protected BaseRenderer renderer;
		protected EngineGLSurfaceView glSurfaceView;

		public WallpaperEngine(SharedPreferences preferences)
		{
			mPreferences = preferences;
			mPreferences.registerOnSharedPreferenceChangeListener(this);
		}

		protected abstract BaseRenderer getRenderer();

		/** 8888 colour with a depth buffer when true; the default configuration otherwise. */
		protected abstract Boolean use32BitColor();

		protected abstract void openSettingsActivity();

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			glSurfaceView = new EngineGLSurfaceView(BaseWallpaper.this);
			glSurfaceView.setEGLContextClientVersion(3);
			if (use32BitColor())
			{
				glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			}
			renderer = getRenderer();
			glSurfaceView.setRenderer(renderer);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			if (visible)
			{
				glSurfaceView.onResume();
			} else
			{
				glSurfaceView.onPause();
			}
			renderer.onVisibilityChanged(visible);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			mPreferences.unregisterOnSharedPreferenceChangeListener(this);
			renderer.onVisibilityChanged(false);
			glSurfaceView.onDestroy();
		}

		/** Runs on the GL thread, between frames. */
		protected void queueEvent(Runnable event)
		{
			glSurfaceView.queueEvent(event);
		}

		/** A GLSurfaceView that draws on the engine's surface instead of a window's. */
		protected class EngineGLSurfaceView extends GLSurfaceView
		{
			public EngineGLSurfaceView(Context context)
			{
				super(context);
			}

			@Override
			public SurfaceHolder getHolder()
			{
				return getSurfaceHolder();
			}

			/** Ends the GL thread, as a view taken from its window would. */
			public void onDestroy()
			{
				super.onDetachedFromWindow();
			}
		}
	}
}
