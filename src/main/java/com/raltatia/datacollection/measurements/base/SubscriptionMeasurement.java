/*
 * Collects subscription data per SIM on API 22 and up. perform builds one SubscriptionInfoResult
 * for the default TelephonyManager as the main result, then one per telephony manager into a
 * static map keyed by manager. getResult and getSimResults expose these after onResultRequested.
 * Below API 22 perform does nothing, so values from an earlier run remain.
 */
package com.raltatia.datacollection.measurements.base;

import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.MultiSimMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.support.ConnectionProvider;

import app.telephony.SimManager;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.core.common.utils.device.DeviceSdk;

public class SubscriptionMeasurement extends BaseMeasurement
        implements ResultMeasurement, MultiSimMeasurement {

    /**
     * Null until the first perform on API 22 or above.
     */
    public transient SubscriptionInfoResult result;
    /**
     * This map is static and shared by all instances, and each perform clears and refills it.
     */
    public static final Map<TelephonyManager, MeasurementResult> telephonyResults = new HashMap<>();

    @Override
    public Map<TelephonyManager, MeasurementResult> getSimResults() {
        // onResultRequested() runs before the map is handed out, and the caller gets the live map, not a
        // copy.
        onResultRequested();
        return telephonyResults;
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.SUBSCRIPTION;
    }


    @Override
    public int getPriority() {
        return 0;
    }


    @Override
    public void perform(MeasurementInstruction instruction) {
        // Fetched from the ConnectionProvider singleton on each run.
        SimManager telephonyDataSource = ConnectionProvider.InstanceHolder.INSTANCE;

        // Returns before clearing, so the map and result keep whatever an earlier run stored.
        if (DeviceSdk.getInstance().getSdkVersion() < 22) {
            return;
        }

        // Clearing first drops managers that are no longer returned on this run.
        telephonyResults.clear();
        List<TelephonyManager> telephonyManagerList = telephonyDataSource.getTelephonyManagers(AppContext.context);
        TelephonyManager defaultTelephonyManager = telephonyDataSource.getDefaultTelephonyManager(AppContext.context);
        // Built separately from the map entries, so the default manager's data is also loaded a
        // second time if the list contains it.
        result = new SubscriptionInfoResult(telephonyDataSource, defaultTelephonyManager);

        for (TelephonyManager telephonyManager : telephonyManagerList) {
            SubscriptionInfoResult simResult = new SubscriptionInfoResult(telephonyDataSource, telephonyManager);
            // Keys use TelephonyManager's equals and hashCode, so two equal managers in the list
            // keep only the last result.
            telephonyResults.put(telephonyManager, simResult);
        }
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        return result;
    }
}
