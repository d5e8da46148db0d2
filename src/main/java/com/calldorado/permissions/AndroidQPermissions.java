package com.calldorado.permissions;

import android.Manifest;
import android.content.Context;

/**
 * From Android 10 the caller's number reaches the app only with the call log permission.
 */
public class AndroidQPermissions {

    public static boolean isGranted(Context context) {
        // Only READ_CALL_LOG is checked; the Android version is not tested here.
        return PermissionChecker.hasPermission(context, Manifest.permission.READ_CALL_LOG);
    }
}
