package com.calldorado.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Checks on the SDK's own broadcasts.
 */
public class IntentUtil {

    /** Whether a broadcast of the action is already waiting in an alarm or notification. */
    public static boolean isActionPending(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }
}
