package org.nortavo.livewallpapertulips.common.ui;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Reads the device's OpenGL ES version, packed as major in the high 16 bits and minor in the low
 * 16 bits; 0x30002 is ES 3.2.
 */
public class OpenGlVersions {

    public static int getVersionFromActivityManager(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion;
    }

    public static int getMajorVersion(int glEsVersion) {
        return (glEsVersion & 0xffff0000) >> 16;
    }

    public static int getMinorVersion(int glEsVersion) {
        return glEsVersion & 0xffff;
    }
}
