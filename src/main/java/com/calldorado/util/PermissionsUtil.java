package com.calldorado.util;

import android.Manifest;
import android.content.Context;

import com.calldorado.CalldoradoApplication;
import com.calldorado.permissions.PermissionChecker;

import java.util.List;

/**
 * Permission checks on lists of permission names.
 */
public class PermissionsUtil {

    /** The permissions the after-call screen needs. */
    private static final String[] required = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};

    /** The user accepted the SDK's terms (EULA and privacy policy). */
    public static boolean isCalldoradoAccepted(Context context) {
        return CalldoradoApplication.getInstance(context).getConfigs().getConsentConfig().hasConsent();
    }

    public static boolean hasRequiredPermissions(Context context) {
        // Every permission must be granted; one missing one gives false.
        for (String permission : required) {
            if (!PermissionChecker.hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** A service cannot ask itself: it keeps the missing ones for the host app's next screen. */
    public static void requestPermissions(Context context, List<String> permissions) {
        StringBuilder missing = new StringBuilder();
        for (String permission : permissions) {
            if (!PermissionChecker.hasPermission(context, permission)) {
                // Joined with commas and no leading comma, e.g. "a,b".
                missing.append(missing.length() == 0 ? "" : ",").append(permission);
            }
        }
        // Replaces any earlier pending list; when everything is granted it stores "". apply()
        // writes in the background.
        context.getSharedPreferences("cdo_PermissionConfig", Context.MODE_PRIVATE).edit().putString("pendingRequest", missing.toString()).apply();
    }

    public static boolean hasPermissions(List<String> granted, List<String> needed) {
        // Compares exact names. Order and duplicates do not matter, and an empty needed list gives
        // true.
        return granted.containsAll(needed);
    }
}
