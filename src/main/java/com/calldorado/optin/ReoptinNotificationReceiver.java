/*
 * Receives the reoptin broadcast and only logs it, so no notification is posted.
 */
package com.calldorado.optin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReoptinNotificationReceiver extends BroadcastReceiver {

    private static final String logTag = ReoptinNotificationReceiver.class.getSimpleName();

    // only logs; reoptin notifications are blocked
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, "onReceive: reoptin notifications blocked!");


    }
}
