package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.net.ConnectivityManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.device.PermissionStateHolder;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.internal.core.common.base.SdkVersionProvider;
import sdk.internal.core.common.base.collection.result.MeasurementResult;
import sdk.internal.core.common.base.collection.telephony.capabilities.NetworkCapabilitiesMonitor;

/**
 * perform2 only attaches a new monitor to the result; values are read through the result when it
 * is filled.
 */
public class NetworkCapabilitiesMeasurement extends BaseMeasurement
        implements ResultMeasurement {
    public NetworkCapabilitiesResult tracker = new NetworkCapabilitiesResult();

    @Override
    public MeasurementType getType() {
        return MeasurementType.NETWORK_CAPABILITIES;
    }

    @Override
    public void perform2(MeasurementInstruction instruction) {
        String logMessage = "perform() called with: instruction = ["+instruction+"]";
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilitiesMonitor networkCapabiliesMonitor = new NetworkCapabilitiesMonitor(connectivityManager, 
                PermissionStateHolder.INSTANCE,
                SdkVersionProvider.getInstance());
        // Each call replaces the monitor held by the shared result object.
        tracker.monitor = networkCapabiliesMonitor;
    }

    @Override
    public MeasurementResult getResult() {
        prepareResult();
        return tracker;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
