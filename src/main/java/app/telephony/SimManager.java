package app.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.telephony.monitor.SimSubscription;
import app.telephony.monitor.SubscriptionSource;

import java.util.List;

/**
 * The device's telephony managers, one per SIM, and their subscriptions.
 */
public interface SimManager {
    /**
     * Every method takes a Context, so the system services are looked up from the caller's
     * context.
     */
    TelephonyManager getDefaultTelephonyManager(Context context);

    List<TelephonyManager> getTelephonyManagers(Context context);

    SubscriptionSource getSubscriptionSource(Context context);

    SimSubscription getSubscription(Context context, TelephonyManager telephonyManager);
}
