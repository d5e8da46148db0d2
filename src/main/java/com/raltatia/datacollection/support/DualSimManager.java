/*
 * Lists one TelephonyManager per active SIM subscription, and matches a given TelephonyManager
 * back to its SimSubscription. Both paths need the phone-state permission from the
 * DeviceCapabilities object and a non-null SubscriptionSource. Without them, getTelephonyManagers
 * falls back to the default manager and getSubscription returns null. The manager list is the
 * static cache in SimManagerBase, shared with every instance, and it is rebuilt only when it is
 * empty or holds a null.
 */
package com.raltatia.datacollection.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import sdk.data.agent.core.common.FeatureFlags;
import app.device.capabilities.DeviceCapabilities;
import app.telephony.monitor.SimSubscription;
import app.telephony.monitor.SubscriptionSource;

import java.util.List;

public class DualSimManager extends SimManagerBase {
    public final DeviceCapabilities telephonyManagerInfo;
    public final FeatureFlags telephonyHelper;
    public final SubscriptionSource subscriptionProvider;

    public DualSimManager(final DeviceCapabilities telephonyManagerInfo, final FeatureFlags telephonyHelper, final SubscriptionSource subscriptionProvider) {
        this.telephonyManagerInfo = telephonyManagerInfo;
        this.telephonyHelper = telephonyHelper;
        this.subscriptionProvider = subscriptionProvider;
    }

    @Override
    @SuppressLint({ "MissingPermission" })
    public synchronized java.util.List<TelephonyManager> getTelephonyManagers(final Context context) {
        // A non-empty cache with no null entries is returned as it is, so SIM changes show up only
        // after the list becomes empty or gains a null.
        if (ListUtils.hasNoNulls(SimManagerBase.telephonyManagers)) {
            return SimManagerBase.telephonyManagers;
        }
        SimManagerBase.telephonyManagers.clear();
        // The default manager is both the factory for per-subscription managers and the fallback
        // entry.
        final TelephonyManager defaultTM = getDefaultTelephonyManager(context);
        if (this.telephonyManagerInfo.hasPhoneStatePermission()) {
            final SubscriptionSource subscriptionProvider = this.subscriptionProvider;
            if (subscriptionProvider != null) {
                final List<SimSubscription> subscriptions = subscriptionProvider.getSubscriptions();
                if (subscriptions != null && !subscriptions.isEmpty()) {
                    for (final SimSubscription simSubscription : subscriptions) {

                        // createForSubscriptionId gives a manager bound to that subscription; a
                        // null subscription or a missing default manager adds nothing.
                        TelephonyManager tmForSub = (simSubscription != null && defaultTM != null) ? defaultTM.createForSubscriptionId(simSubscription.subscriptionId) : null;
                        if (this.isValid(tmForSub)) {
                            SimManagerBase.telephonyManagers.add(tmForSub);
                        }
                    }
                }
            }
        }
        // The default manager is added only when no subscription produced one, so the list never
        // mixes both kinds.
        if (SimManagerBase.telephonyManagers.isEmpty() && this.isValid(defaultTM)) {
            SimManagerBase.telephonyManagers.add(defaultTM);
        }
        return SimManagerBase.telephonyManagers;
    }

    @Override
    public SubscriptionSource getSubscriptionSource(final Context context) {
        return this.subscriptionProvider;
    }

    @Override
    @SuppressLint({ "MissingPermission", "HardwareIds" })
    public SimSubscription getSubscription(final Context context, final TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return null;
        }
        if (!this.telephonyManagerInfo.hasPhoneStatePermission()) {
            return null;
        }
        final SubscriptionSource subscriptionProvider = this.subscriptionProvider;
        if (subscriptionProvider == null) {
            return null;
        }
        List<SimSubscription> subscriptions = subscriptionProvider.getSubscriptions();
        if (subscriptions == null) {
            return null;
        }
        for (final SimSubscription simSubscription : subscriptions) {
            // Below API 29, the SIM serial number is compared with each subscription's ICCID. From
            // API 29, ordinary apps cannot read that serial, so the managers' reported state is
            // compared instead.
            if (Build.VERSION.SDK_INT < 29) {
                final String simSerialNumber = telephonyManager.getSimSerialNumber();
                if (simSerialNumber != null && simSerialNumber.equals(simSubscription.iccId)) {
                    return simSubscription;
                }
                continue;
            } else {
                TelephonyManager subscriptionTelephonyManager = (simSubscription != null)?telephonyManager.createForSubscriptionId(simSubscription.subscriptionId):null;
                if (subscriptionTelephonyManager == null) {
                    continue;
                }
                // Each subscription's own manager is compared field by field with the given one.
                // The first subscription whose SIM and network fields all agree is returned, so
                // two SIMs reporting identical values resolve to the earlier one.
                boolean equalsTM = telephonyManager.getSimCountryIso().equals(subscriptionTelephonyManager.getSimCountryIso())
                        && telephonyManager.getSimOperator().equals(subscriptionTelephonyManager.getSimOperator())
                        && telephonyManager.getSimOperatorName().equals(subscriptionTelephonyManager.getSimOperatorName())
                        && telephonyManager.getDataActivity() == subscriptionTelephonyManager.getDataActivity()
                        && telephonyManager.getSimState() == subscriptionTelephonyManager.getSimState();
                if (equalsTM) {

                    // -1 remains when getDataState throws SecurityException; if both calls fail,
                    // the two -1 values compare equal and the check rests on the other fields.
                    int getDataState = -1;
                    int getDataState2 = -1;
                    try {
                        getDataState = telephonyManager.getDataState();
                    } catch (SecurityException ex2) {
                    }
                    try {
                        getDataState2 = subscriptionTelephonyManager.getDataState();
                    } catch (SecurityException ex3) {
                    }
                    equalsTM = (getDataState == getDataState2
                            && telephonyManager.getNetworkOperator().equals(subscriptionTelephonyManager.getNetworkOperator())
                            && telephonyManager.getNetworkType() == subscriptionTelephonyManager.getNetworkType());
                }
                if (equalsTM) {
                    return simSubscription;
                }
                continue;
            }
        }
        // Reached when no subscription matched or the list was empty.
        return null;
    }
}
