/*
 * Daydream that fills the screen with the GL wallpaper view, or with the incompatibility
 * placeholder when the OpenGL ES check fails. setInteractive(true) lets touches reach the view
 * instead of ending the dream.
 */
package org.nortavo.livewallpaperbuddha;

import android.service.dreams.DreamService;

public class WallpaperDreamService extends DreamService {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.setInteractive(true);
        this.setFullscreen(true);

        CompatibilityCheck compatibility = new CompatibilityCheck(this);
        if (compatibility.isCompatible()) {
            setContentView(new WallpaperGLSurfaceView(this));
        } else {
            setContentView(new IncompatibleView(this));
        }
    }
}
