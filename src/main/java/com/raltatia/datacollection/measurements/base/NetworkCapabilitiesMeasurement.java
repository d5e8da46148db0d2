package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.net.ConnectivityManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.core.common.utils.device.DeviceSdk;
import sdk.internal.core.common.base.collection.telephony.capabilities.NetworkCapabilitiesMonitor;

/**
 * perform only attaches a new monitor to the result; values are read through the result when it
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
    public void perform(MeasurementInstruction instruction) {
        String logMessage = "perform() called with: instruction = ["+instruction+"]";
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilitiesMonitor networkCapabiliesMonitor = new NetworkCapabilitiesMonitor(connectivityManager, 
                PermissionState.InstanceHolder.INSTANCE,
                DeviceSdk.getInstance());
        // Each call replaces the monitor held by the shared result object.
        tracker.monitor = networkCapabiliesMonitor;
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        return tracker;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
