/*
 * Decides once, during construction, whether the device's OpenGL ES version meets the version this
 * build requires. It also keeps that required version as text for error messages. The requirement
 * is taken from the suffix of the installed package's version name. isCompatible and getVersion
 * only return values already computed in the constructor, so building a new instance is the only
 * way to re-check.
 */
package org.nortavo.livewallpaperbuddha;

import android.content.Context;
import android.content.pm.PackageManager;

import org.nortavo.livewallpapertulips.common.ui.OpenGlVersions;

public class CompatibilityCheck {
    private boolean isCompatible;
    private Context context;
    private String version;

    CompatibilityCheck(Context context) {
        this.context = context;
        this.isCompatible = isDeviceCompatible();
    }

    public boolean isCompatible() {
        return isCompatible;
    }

    public String getVersion() {
        return version;
    }

    protected String getVersionName() {
        String versionName = "";
        try {
            // Asks the package manager for this app's own version name. On lookup failure the
            // stack trace is printed and the initial value is returned.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    protected boolean isDeviceCompatible() {
        boolean result = false;

        int openGlEsVersion = OpenGlVersions.getVersionFromActivityManager(this.context);
        int majorVersionInt = OpenGlVersions.getMajorVersion(openGlEsVersion);
        int minorVersionInt = OpenGlVersions.getMinorVersion(openGlEsVersion);

        // For example, a version name ending in ".5" requires 3.2: a device reporting 3.2 passes
        // and one reporting 3.1 fails.
        String versionName = getVersionName();

        // The version name suffix selects the required OpenGL ES version
        if (versionName.endsWith(".5")) {
            this.version = "3.2";
            result = majorVersionInt >= 3 && minorVersionInt >= 2;
        } else if (versionName.endsWith(".4")) {
            this.version = "3.0";
            result = majorVersionInt >= 3;
        } else {
            this.version = "2.0";
            result = true;
        }

        return result;
    }
}
