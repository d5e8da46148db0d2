package com.calldorado.util;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the phone and this app's build.
 */
public class DeviceUtil {

    /** From Android 8 an app may not show a system alert dialog over other apps. */
    public static boolean isOverlayRestricted() {
        // API 26 is Android 8.0.
        return Build.VERSION.SDK_INT >= 26;
    }

    public static int getTargetSdkVersion(Context context) {
        // The target SDK declared by this app, not the phone's Android version.
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        // Measured in the current orientation, so the value changes when the phone rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
