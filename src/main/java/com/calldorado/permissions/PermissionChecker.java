package com.calldorado.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether this app holds a permission.
 */
public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
