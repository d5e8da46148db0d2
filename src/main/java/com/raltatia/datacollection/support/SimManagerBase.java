/*
 * Provides the single-SIM SimManager: one TelephonyManager from the system service, no
 * subscription support, and parsing of the registered network's operator code. Its two static
 * fields are shared by every instance, including DualSimManager, which fills the same list. Both
 * getters are synchronized per instance, and the list is also a synchronized list.
 */
package com.raltatia.datacollection.support;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.telephony.SimManager;
import app.telephony.monitor.SimSubscription;
import app.telephony.monitor.SubscriptionSource;
import sdk.data.core.shared.lib.util.NetworkCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimManagerBase implements SimManager {
    public static final List<TelephonyManager> telephonyManagers = Collections.synchronizedList(new ArrayList<TelephonyManager>());
    public static TelephonyManager telephonyManager;

    @Override
    public synchronized TelephonyManager getDefaultTelephonyManager(Context paramContext) {
        // Only the first Context passed is used; the result is cached in the static field for the
        // rest of the process.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) paramContext.getSystemService(
                    Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    @Override
    public synchronized java.util.List<TelephonyManager> getTelephonyManagers(Context paramContext) {
        // Reuses the cache while it is non-empty and free of nulls. Otherwise it is rebuilt
        // holding just the default manager, or left empty if there is none.
        if (ListUtils.hasNoNulls(telephonyManagers)) {
            return telephonyManagers;
        }
        telephonyManagers.clear();
        TelephonyManager telephonyManager = getDefaultTelephonyManager(paramContext);
        if (isValid(telephonyManager)) {
            telephonyManagers.add(telephonyManager);
        }
        return telephonyManagers;
    }

    @Override
    public SubscriptionSource getSubscriptionSource(final Context paramContext) {
        return null;
    }

    @Override
    public SimSubscription getSubscription(final Context context, final TelephonyManager telephonyManager) {
        return null;
    }

    /**
     * Subclasses call this to filter managers; here only null is rejected.
     */
    public boolean isValid(final TelephonyManager telephonyManager) {
        return telephonyManager != null;
    }

    /**
     * The registered network's MCC (its operator's first 3 digits) and MNC (the rest); null
     * without a manager or a readable operator.
     */
    public NetworkCode getNetworkCode(final Context context, final TelephonyManager telephonyManager) {
        final String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
        if (operator == null || operator.length() < 4) {
            return null;
        }
        try {
            // For example, "310260" gives MCC 310 and MNC 260. Leading zeros are lost, so an MNC
            // of "01" becomes 1, and non-digit text returns null.
            return new NetworkCode(Integer.parseInt(operator.substring(0, 3)), Integer.parseInt(operator.substring(3)));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
