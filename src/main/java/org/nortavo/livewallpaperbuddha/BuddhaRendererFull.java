package org.nortavo.livewallpaperbuddha;

import android.content.Context;

import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.buddha.BuddhaBaseRenderer;

/**
 * Adds nothing to the base renderer; the wallpaper engine casts its renderer to this type.
 */
public class BuddhaRendererFull extends BuddhaBaseRenderer {

	public BuddhaRendererFull(Context parent, IWallpaper iWallpaper) {
		super(parent, iWallpaper);
	}
}
