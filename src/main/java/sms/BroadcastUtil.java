package sms;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a broadcast to this app's own receivers only.
 */
public class BroadcastUtil {

    public static void send(Context context, Intent intent) {
        // Setting the package limits delivery to this app's receivers. The caller's intent is
        // changed in place.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
