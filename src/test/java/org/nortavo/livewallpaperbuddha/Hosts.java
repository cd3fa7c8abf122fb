package org.nortavo.livewallpaperbuddha;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.service.dreams.DreamService;
import android.service.wallpaper.WallpaperService;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import sun.misc.Unsafe;

/**
 * What Android's host does and Robolectric's doesn't: the device's OpenGL ES, a TV, a dream's
 * window and a wallpaper's preview flag.
 */
final class Hosts {

    static void setGlEsVersion(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    static void setTelevision() {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /** Creates the wallpaper's engine on its surface, as the system does. */
    static WallpaperService.Engine startEngine() {
        WallpaperService.Engine engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    /** Attaches the dream to the window that the system would give it; returns the dream's content. */
    static ViewGroup startDream() throws Exception {
        DreamService dream = Robolectric.setupService(WallpaperDreamService.class);
        Window window = ReflectionHelpers.callConstructor(
                (Class<Window>) Class.forName("com.android.internal.policy.PhoneWindow"),
                ClassParameter.from(Context.class, dream));
        WindowManager windowManager = (WindowManager) dream.getSystemService(Context.WINDOW_SERVICE);
        window.setWindowManager(windowManager, null, null);
        windowManager.addView(window.getDecorView(), window.getAttributes());
        ReflectionHelpers.setField(dream, "mWindow", window);
        dream.onAttachedToWindow();
        return window.getDecorView().findViewById(android.R.id.content);
    }

    /** Tells the engine whether it runs in the wallpaper picker's preview. */
    static void setPreview(WallpaperService.Engine engine, boolean preview) throws Exception {
        java.lang.reflect.Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object wrapper = ((Unsafe) field.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
    }
}
