package com.calldorado.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Whether this app holds a permission.
 */
public class PermissionChecker {

    /**
     * Both checks use calls added in API 23, so this class needs Android 6.0 or later.
     */
    public static boolean canDrawOverlay(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
