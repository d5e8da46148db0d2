package com.calldorado.optin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calldorado.Calldorado;

/**
 * Receives the tap on the permission reminder notification (Utils.sendPermissionNotification):
 * marks the next opt-in as coming from the notification and opens the host app, which starts the
 * opt-in again.
 */
public class OptinNotificationBroadcast extends BroadcastReceiver {
    private static final String TAG = OptinNotificationBroadcast.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without the notification extra are ignored, so only the reminder's tap starts
        // this flow.
        if (intent == null || !intent.getBooleanExtra(Utils.FROM_NOTIFICATION_KEY, false)) {
            return;
        }
        Log.d(TAG, "onReceive: reminder notification clicked");
        // Saved before the app is launched, so the flag is already set when the opt-in starts
        // again.
        PreferencesManager.getInstance(context).setFromNotification(true);
        Calldorado.sendStat(context, "optin_notification_clicked");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launcher activity; nothing is opened then.
        if (launch != null) {
            // A receiver's context has no task, so starting an activity from it needs this flag.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
