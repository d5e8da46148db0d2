package com.raltatia.datacollection.measurements.base;

import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.ip.ConnectionProvider;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.Listeners;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;

import sdk.data.core.common.base.DeviceSdk;
import sdk.data.core.common.base.measurement.result.MeasurementResult;
import sdk.data.core.common.base.util.TelephonyDataSource;

/**
 * Builds one subscription result for the default SIM and one for each SIM in telephonyResults.
 */
public class SubscriptionMeasurement extends BaseMeasurement
        implements Listeners.ResultMeasurement, Listeners.MultiSimMeasurement {

    public transient SubscriptionInfoResult result;
    /**
     * This map is static and shared by all instances, and each perform2 clears and refills it.
     */
    public static final Map<TelephonyManager, MeasurementResult> telephonyResults = new HashMap<>();

    @Override
    public Map<TelephonyManager, MeasurementResult> getSimResults() {
        // prepare() runs before the map is handed out, and the caller gets the live map, not a
        // copy.
        prepare();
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
    public void perform2(MeasurementInstruction instruction) {
        TelephonyDataSource telephonyDataSource = ConnectionProvider.INSTANCE.telephony;

        // Subscription APIs need SDK 22 or above. Below that, both the default result and the
        // per-SIM map keep whatever they held before.
        if (DeviceSdk.getInstance().getSdkVersion() < 22) {
            return;
        }

        // The map is cleared first so that SIMs no longer present do not linger from an earlier
        // run.
        telephonyResults.clear();
        List<TelephonyManager> telephonyManagerList = telephonyDataSource.getTelephonyManagers(AppContext.context);
        TelephonyManager defaultTelephonyManager = telephonyDataSource.getDefaultTelephonyManager(AppContext.context);
        result = new SubscriptionInfoResult(telephonyDataSource, defaultTelephonyManager);

        for (TelephonyManager telephonyManager : telephonyManagerList) {
            SubscriptionInfoResult simResult = new SubscriptionInfoResult(telephonyDataSource, telephonyManager);
            telephonyResults.put(telephonyManager, simResult);
        }
    }

    @Override
    public MeasurementResult getResult() {
        prepare();
        return result;
    }
}
