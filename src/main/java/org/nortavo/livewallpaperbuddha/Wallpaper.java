/*
 * Live wallpaper service whose engine builds a renderer from the stored options and forwards later
 * option changes to it through queueEvent. It also turns touches into actions: a double tap opens
 * settings when enabled and outside preview, and a quick, mostly horizontal swipe changes rotation
 * speed. Every use casts the engine's renderer to BuddhaRendererFull, so getRenderer must keep
 * returning that type.
 */
package org.nortavo.livewallpaperbuddha;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.BaseWallpaper;

public class Wallpaper extends BaseWallpaper {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Opens the store named by the package name, which is the same store Prefs writes, so
        // settings edits reach this engine's listener.
        return new BuddhaEngine(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE));
    }

    public class BuddhaEngine extends WallpaperEngine {
        /**
         * prevX, prevY and lastTouchTime record the ACTION_DOWN point and time, which the
         * ACTION_UP branch compares against.
         */
        private float prevX;
        private float prevY;
        private long lastTouchTime;

        /**
         * Cached copy of the double-tap option, refreshed in onSharedPreferenceChanged on the
         * render thread and read on the UI thread, hence volatile.
         */
        private volatile Boolean bDoubleTap = Prefs.getDoubleTap(mPreferences);

        private final GestureDetector mGesDetect = new GestureDetector(Wallpaper.this.getContext(), new DoubleTapGestureDetector());

        @Override
        protected void openSettingsActivity() {
            Intent intent = new Intent(Wallpaper.this.getContext(), Prefs.class);
            // NEW_TASK is required because the activity is started from a service context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Wallpaper.this.getContext().startActivity(intent);
        }

        public BuddhaEngine(SharedPreferences preferences) {
            super(preferences);
        }

        @Override
        protected Boolean use32BitColor() {
            return true;
        }

        @Override
        protected BaseRenderer getRenderer() {
            // Builds a fresh renderer with every current option applied, including the ones this
            // engine's listener only updates on change.
            return BuddhaRendererFull.fromPreferences(Wallpaper.this, Wallpaper.this, mPreferences);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            mGesDetect.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                prevX = event.getX();
                prevY = event.getY();
                lastTouchTime = System.currentTimeMillis();
            }

            // A quick, mostly horizontal swipe changes the rotation speed
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float xdiff = event.getX() - prevX;
                float ydiff = event.getY() - prevY;

                // Example: down at (100, 200), up 150 ms later at (180, 230) gives xdiff 80 > 30,
                // ratio 80/30 ≈ 2.67 > 0.5 and 150 < 700, so changeSpeed(80) runs. A leftward
                // swipe passes a negative xdiff. A ydiff of 0 makes the float ratio infinite,
                // which passes.
                if (Math.abs(xdiff) > 30 && Math.abs(xdiff / ydiff) > 0.5
                        && (System.currentTimeMillis() - lastTouchTime) < 700) {
                    ((BuddhaRendererFull) renderer).changeSpeed(xdiff);
                }
            }
        }

        public class DoubleTapGestureDetector extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Preview is excluded so a double tap in the wallpaper picker does not launch
                // settings.
                if (bDoubleTap && !isPreview()) {
                    openSettingsActivity();
                }
                // Returns true whether or not settings were opened, so the double tap always
                // counts as handled.
                return true;
            }
        }

        @Override
        public void onSharedPreferenceChanged(final SharedPreferences prefs, String key) {
            // Each option is read inside the queued lambda, so it is read on the render thread
            // when the event runs. Keys not listed here, such as the frame limit or clock options,
            // are ignored by this engine.
            switch (key) {
                case Prefs.OPT_SPEED:
                    queueEvent(() -> ((BuddhaRendererFull) renderer).setSpeed(Prefs.getSpeed(prefs)));
                    break;

                case Prefs.OPT_BUDDHA:
                    queueEvent(() -> ((BuddhaRendererFull) renderer).setBuddha(Prefs.getBuddha(prefs)));
                    break;

                case Prefs.OPT_MATERIAL:
                    queueEvent(() -> ((BuddhaRendererFull) renderer).setBuddhaMaterial(Prefs.getMaterial(prefs)));
                    break;

                case Prefs.OPT_BACKGROUND:
                    queueEvent(() -> ((BuddhaRendererFull) renderer).setSkyMaterial(Prefs.getBackground(prefs)));
                    break;

                case Prefs.OPT_DUST:
                    queueEvent(() -> ((BuddhaRendererFull) renderer).setDrawDust(Prefs.getDust(prefs)));
                    break;

                case Prefs.OPT_TABLE:
                    queueEvent(() -> ((BuddhaRendererFull) renderer)
                            .setTableMaterial(Prefs.getTable(prefs)));
                    break;

                case Prefs.OPT_DISTANCE:
                    queueEvent(() -> ((BuddhaRendererFull) renderer)
                            .setDistanceToCamera(Prefs.getDistance(prefs)));
                    break;

                case Prefs.OPT_VIGNETTE:
                    queueEvent(() -> ((BuddhaRendererFull) renderer)
                            .setDrawVignette(Prefs.getVignette(prefs)));
                    break;

                case Prefs.OPT_DOUBLETAP:
                    queueEvent(() -> {
                        // Reads mPreferences rather than the prefs argument and writes the
                        // volatile field that onDoubleTap reads on the UI thread.
                        bDoubleTap = Prefs.getDoubleTap(mPreferences);
                    });
                    break;
                case Prefs.OPT_COLOR_MODE:
                    queueEvent(() -> ((BuddhaRendererFull) renderer)
                            .setColorMode(Prefs.getColorMode(prefs)));
                    break;
                case Prefs.OPT_GYRO:
                    queueEvent(() -> ((BuddhaRendererFull) renderer)
                            .setGyro(Prefs.getGyro(prefs)));
                    break;
            }
        }

        @Override
        public void onZoomChanged(float zoomLevel) {
            // Unlike the option changes, the zoom is applied directly on the calling thread rather
            // than queued, and before the base class handles it.
            renderer.setZoom(zoomLevel);
            super.onZoomChanged(zoomLevel);
        }

    }
}
