package org.nortavo.livewallpapertulips.common;

import android.content.Context;

/**
 * The host of a renderer: a wallpaper service or a view.
 */
public interface IWallpaper {
	Context getContext();
}
