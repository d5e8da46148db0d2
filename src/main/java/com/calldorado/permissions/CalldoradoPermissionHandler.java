package com.calldorado.permissions;

import android.Manifest;
import android.content.Context;

import com.calldorado.util.PermissionsUtil;

import java.util.Arrays;

/**
 * Before the SDK is registered, keeps the call permissions still missing for the host app to ask.
 */
public class CalldoradoPermissionHandler {

    public static void handlePermissions(Context context, String from) {
        // The same three permissions are passed on every call: phone state, call log and contacts.
        PermissionsUtil.requestPermissions(context, Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS));
    }
}
