/*
 * Chooses the process-wide SimManager once, when getSimManager first loads the holder class. API
 * 24 and up gets DualSimManager, which can create per-subscription TelephonyManagers; lower levels
 * get the single-SIM SimManagerBase. The choice and its dependencies stay fixed for the life of
 * the process.
 */
package com.raltatia.datacollection.support;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

import sdk.data.agent.core.common.FeatureFlags;
import app.telephony.SimManager;
import app.telephony.monitor.SubscriptionProvider;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.device.PermissionState;

/**
 * Provides the SIM manager suited to the device's API level.
 */
public class ConnectionProvider {
    /**
     * Holder singleton pattern.
     */
    public static final class InstanceHolder {
        public static final SimManagerBase INSTANCE;

        static {
            final FeatureFlags helper = FeatureFlags.getInstance();
            final SimManagerBase simManager;
            if (Build.VERSION.SDK_INT >= 24) {
                final Context context = AppContext.context;
                // If AppContext.context is null when the holder class loads, the
                // SubscriptionProvider gets a null SubscriptionManager, and this holder never
                // builds another one.
                final SubscriptionManager systemService = context != null
                        ? (SubscriptionManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)
                        : null;
                // The permission-state singleton serves as DualSimManager's permission check.
                final PermissionState paramContext = PermissionState.InstanceHolder.INSTANCE;
                final SubscriptionProvider subscriptionProvider = new SubscriptionProvider(systemService, paramContext, helper);
                simManager = new DualSimManager(paramContext, helper, subscriptionProvider);
            } else {
                simManager = new SimManagerBase();
            }
            INSTANCE = simManager;
        }
    }

    public static SimManager getSimManager() {
        return InstanceHolder.INSTANCE;
    }
}
