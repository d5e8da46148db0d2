/*
 * Captures SIM subscription data for one TelephonyManager. The constructor first loads the active
 * subscription count and the joined MCC and MNC list from the SubscriptionSource. On API 22 and up
 * it then fetches that manager's SimSubscription and its ID. fillValues writes one column per
 * SubscriptionField. The default-SIM flags compare the stored ID with the SubscriptionManager
 * defaults, and only on API 24 and up. The trigger type is always EMPTY.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.device.PermissionState;

import app.telephony.SimManager;
import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.SimSubscription;
import app.telephony.monitor.SubscriptionSource;
import app.trigger.TriggerType;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.core.common.utils.device.DeviceSdk;

public class SubscriptionInfoResult implements MeasurementResult {

    /**
     * JSON array text; null when the source is missing, phone-state permission is absent, or there
     * are no subscriptions.
     */
    public String mccmncList;
    /**
     * Stays 0 when the source is missing or phone-state permission is absent.
     */
    public int activeCount;
    public Integer subscriptionId;
    /**
     * Specific to the manager given to the constructor; null below API 22 or when none is found.
     */
    public SimSubscription simInfo;


    @SuppressLint("NewApi")
    public SubscriptionInfoResult(SimManager telephonyDataSource, TelephonyManager telephonyManager) {
        // Runs for every instance, so the count and MCC and MNC list are repeated in each per-SIM
        // result.
        loadSubscriptionInfo(telephonyDataSource.getSubscriptionSource(AppContext.context));

        // LOLLIPOP_MR1 is API 22.
        if (DeviceSdk.getInstance().getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            simInfo = telephonyDataSource.getSubscription(AppContext.context, telephonyManager);
            // subscriptionId stays null when there is no SimSubscription, and fillValues() then
            // writes null for the ID and the default-SIM fields.
            if (simInfo != null) {
                subscriptionId = simInfo.getSubscriptionId();
            }
        }
    }

    /**
     * N is API 24; the default-SIM columns are filled only at or above it.
     */
    public static boolean isAtLeastNougat() {
        return DeviceSdk.getInstance().getSdkVersion() >= Build.VERSION_CODES.N;
    }


    @SuppressLint("MissingPermission")
    @TargetApi(22)
    public final void loadSubscriptionInfo(SubscriptionSource subscriptionManager) {
        // An early return leaves activeCount at 0 and mccmncList null.
        if (subscriptionManager == null || !PermissionState.InstanceHolder.INSTANCE.hasPhoneStatePermission()) {
            return;
        }

        // The count is read before the list, so it is still set when the list comes back null.
        activeCount = subscriptionManager.getSubscriptionCount();
        List<SimSubscription> infoList = subscriptionManager.getSubscriptions();
        if (infoList == null) {
            return;
        }
        List<String> mccmnc = new ArrayList<>();
        for (SimSubscription subscriptionInfo : infoList) {
            // Joins the mcc and mnc fields directly as strings. For example, "310" and "260" give
            // "310260".
            String fullPlmnNetwork = String.valueOf(subscriptionInfo.mcc) + subscriptionInfo.mnc;
            mccmnc.add(fullPlmnNetwork);
        }
        // An empty list leaves mccmncList null instead of "[]"; a single "310260" entry gives the
        // text ["310260"].
        if (mccmnc.size() > 0) {
            mccmncList = new JSONArray(mccmnc).toString();
        }
    }


    public enum SubscriptionField implements ColumnDefinition {

        SB_ACTIVE_COUNT(3000000, Integer.class),
        SB_MCCMNC_LIST(3000000, JSONObject.class),
        SB_ID(3021000, Integer.class),
        SB_IS_DEFAULT_SIM(3021000, Boolean.class),
        SB_IS_VOICE_SIM(3021000, Boolean.class),
        SB_IS_DATA_SIM(3021000, Boolean.class),
        SB_IS_SMS_SIM(3021000, Boolean.class),
        SB_DATA_ROAMING(3021000, Integer.class),
        SB_CARRIER_NAME(3021000, String.class),
        SB_DISPLAY_NAME(3021000, String.class),
        SB_NETWORK_ID(3021000, String.class),
        SB_SLOT_INDEX(3021000, Integer.class),
        SB_CARD_ID(3054000, Integer.class),
        SB_IS_EMBEDDED(3056000, Boolean.class),
        SB_ACTIVE_DATA_ID(3076000, Integer.class),
        ;


        public final int minVersion;
        public final Class valueType;

        SubscriptionField(int minVersion, Class valueType) {
            this.minVersion = minVersion;

            this.valueType = valueType;
        }

        @Override
        public int getIntroducedVersion() {
            return minVersion;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return valueType;
        }

    }

    @Override
    public TriggerType getTriggerType() {
        return TriggerType.EMPTY;
    }

    @Override
    public ContentValues fillValues(ContentValues into) {
        for (SubscriptionField field : SubscriptionField.values()) {
            // Every case overwrites this except SB_MCCMNC_LIST with no list, so a missing list is
            // written as an empty string, not null.
            Object result = "";
            switch (field) {
                case SB_ACTIVE_COUNT:
                    result = activeCount;
                    break;
                case SB_MCCMNC_LIST:
                    if (mccmncList == null) {
                        break;
                    }
                    result = mccmncList;
                    break;
                case SB_ID:
                    result = subscriptionId;
                    break;
                case SB_IS_DEFAULT_SIM:
                    result = null;
                    // Null below API 24 or when there is no subscription ID; the same rule holds
                    // for the voice, data and SMS flags below.
                    if (isAtLeastNougat() && subscriptionId != null) {
                        result = isDefaultSim(subscriptionId);
                    }
                    break;
                case SB_IS_VOICE_SIM:
                    result = null;
                    if (isAtLeastNougat() && subscriptionId != null) {
                        result = isDefaultVoiceSim(subscriptionId);
                    }
                    break;
                case SB_IS_DATA_SIM:
                    result = null;
                    if (isAtLeastNougat() && subscriptionId != null) {
                        result = isDefaultDataSim(subscriptionId);
                    }
                    break;
                case SB_IS_SMS_SIM:
                    result = null;
                    if (isAtLeastNougat() && subscriptionId != null) {
                        result = isDefaultSmsSim(subscriptionId);
                    }
                    break;
                case SB_DATA_ROAMING:
                    // Each remaining column is null when this manager has no SimSubscription.
                    result = simInfo == null ? null : simInfo.dataRoaming;
                    break;
                case SB_CARRIER_NAME:
                    result = simInfo == null ? null : simInfo.carrierName;
                    break;
                case SB_DISPLAY_NAME:
                    result = simInfo == null ? null : simInfo.displayName;
                    break;
                case SB_NETWORK_ID:
                    // The leading empty string makes the whole expression string concatenation;
                    // for example, mcc 310 and mnc 260 give "310260".
                    result = simInfo == null ? null : "" + simInfo.mcc + simInfo.mnc;
                    break;
                case SB_SLOT_INDEX:
                    result = simInfo == null ? null : simInfo.simSlotIndex;
                    break;
                case SB_CARD_ID:
                    result = simInfo == null ? null : simInfo.cardId;
                    break;
                case SB_IS_EMBEDDED:
                    result = simInfo == null ? null : simInfo.embedded;
                    break;
                case SB_ACTIVE_DATA_ID:
                    result = simInfo == null ? null : simInfo.dataSubscriptionId;
                    break;
            }

            // One putValue per field, in enum declaration order.
            DbUtils.putValue(into, field.getName(), result);
        }
        return into;
    }

    private boolean isDefaultSim(int subcriptionId) {
        // Callers use these helpers only after the API 24 check; each compares the given ID with
        // the system-wide default for that role.
        return SubscriptionManager.getDefaultSubscriptionId() == subcriptionId;
    }

    private boolean isDefaultVoiceSim(int subcriptionId) {
        return SubscriptionManager.getDefaultVoiceSubscriptionId() == subcriptionId;
    }

    private boolean isDefaultDataSim(int subcriptionId) {
        return SubscriptionManager.getDefaultDataSubscriptionId() == subcriptionId;
    }

    private boolean isDefaultSmsSim(int subcriptionId) {
        return SubscriptionManager.getDefaultSmsSubscriptionId() == subcriptionId;
    }
}
