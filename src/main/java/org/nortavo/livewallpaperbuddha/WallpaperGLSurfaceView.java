package org.nortavo.livewallpaperbuddha;

import android.content.Context;
import android.opengl.GLSurfaceView;

import org.nortavo.livewallpapertulips.common.IWallpaper;

/**
 * The daydream's view of the scene, drawn with the stored settings.
 */
public class WallpaperGLSurfaceView extends GLSurfaceView implements IWallpaper {
    private final BuddhaRendererFull renderer;

    public WallpaperGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(3);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        renderer = BuddhaRendererFull.fromPreferences(context, this,
                context.getSharedPreferences(Prefs.PREFERENCES, Context.MODE_PRIVATE));
        setRenderer(renderer);
    }

    /** The dream has ended: the renderer's sensors stop with it. */
    @Override
    protected void onDetachedFromWindow() {
        renderer.onVisibilityChanged(false);
        super.onDetachedFromWindow();
    }
}
