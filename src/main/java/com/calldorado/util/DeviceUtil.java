package com.calldorado.util;

import android.content.Context;

/**
 * Facts about the phone and this app's build.
 */
public class DeviceUtil {

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
