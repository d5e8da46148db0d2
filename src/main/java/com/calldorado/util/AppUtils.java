package com.calldorado.util;

import android.content.Context;

import com.calldorado.CalldoradoApplication;

/**
 * What follows once the server has the user's revocation: the SDK forgets its stored settings.
 */
public class AppUtils {

    public static void handleDataCleared(Context context) {
        // Goes through the application's configs; this class keeps no state of its own.
        CalldoradoApplication.getInstance(context).getConfigs().clear();
    }
}
