package sms;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the SDK's broadcasts, logging who asked for them.
 */
public class IntentSender {

    private static final String TAG = IntentSender.class.getSimpleName();

    /**
     * Only logs the caller and the package. The instance holds no state, and send is static.
     */
    public IntentSender(Context context, String from) {
        Logger.d(TAG, "sender for " + from + " in " + context.getPackageName());
    }

    public static void send(Context context, Intent intent) {
        Logger.d(TAG, "sending " + intent.getAction() + " to " + intent.getPackage());
        context.sendBroadcast(intent);
    }
}
