package com.calldorado.configs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permissions the user granted and those each partner needs.
 */
public class PermissionConfig extends BaseConfig {

    public PermissionConfig(Context context) {
        super(context);
    }

    /** The user refused SEND_SMS with "don't ask again". */
    public boolean isSmsPermissionDeniedForever() {
        return prefs.getBoolean("smsPermissionDeniedForever", false);
    }

    public void markSmsPermissionDeniedForever() {
        put("smsPermissionDeniedForever", true);
    }

    public boolean isTutEnabled() {
        return prefs.getBoolean("tutEnabled", false);
    }

    /** The permissions of the manifest that the user granted. */
    public List<String> getUserPermissions() {
        List<String> granted = new ArrayList<>();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests no permissions.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return granted;
    }

    public List<String> getTutPermissions() {
        return list("tutPermissions");
    }

    public List<String> getP3Permissions() {
        return list("p3Permissions");
    }

    private List<String> list(String key) {
        String value = prefs.getString(key, "");
        // "a,b" gives [a, b], and a trailing comma is dropped ("a," gives [a]). An empty value
        // gives a new ArrayList. Otherwise the list is fixed-size, so adding to it or removing
        // from it throws.
        return value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(","));
    }
}
