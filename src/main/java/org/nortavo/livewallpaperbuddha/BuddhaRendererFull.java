package org.nortavo.livewallpaperbuddha;

import android.content.Context;
import android.content.SharedPreferences;

import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.buddha.BuddhaBaseRenderer;

/**
 * Adds no drawing to the base renderer; the wallpaper engine casts its renderer to this type.
 */
public class BuddhaRendererFull extends BuddhaBaseRenderer {

	public BuddhaRendererFull(Context parent, IWallpaper iWallpaper) {
		super(parent, iWallpaper);
	}

	/**
	 * The renderer of the wallpaper and of the daydream, with every stored option applied, so a new
	 * renderer starts with the current settings.
	 */
	public static BuddhaRendererFull fromPreferences(Context context, IWallpaper iWallpaper, SharedPreferences mPreferences) {
		BuddhaRendererFull renderer = new BuddhaRendererFull(context.getApplicationContext(), iWallpaper);
		renderer.setResources(context.getResources());

		renderer.setBuddha(Prefs.getBuddha(mPreferences));
		renderer.setBuddhaMaterial(Prefs.getMaterial(mPreferences));
		renderer.setTableMaterial(Prefs.getTable(mPreferences));
		renderer.setSkyMaterial(Prefs.getBackground(mPreferences));
		renderer.setSpeed(Prefs.getSpeed(mPreferences));
		renderer.setDrawVignette(Prefs.getVignette(mPreferences));
		renderer.setDrawDust(Prefs.getDust(mPreferences));
		renderer.setDistanceToCamera(Prefs.getDistance(mPreferences));
		renderer.setColorMode(Prefs.getColorMode(mPreferences));
		renderer.setGyro(Prefs.getGyro(mPreferences));
		return renderer;
	}
}
