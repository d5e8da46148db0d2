/*
 * Keeps a WifiConnectedMeasurementResult that perform updates with the active network type, and
 * getResult returns it. When perform is not allowed to query, the stored result keeps its earlier
 * value or stays absent. getResult creates an empty result if none exists yet, so it never returns
 * null. Both methods lock on this instance.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import sdk.data.agent.core.common.FeatureFlags;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

/**
 * WiFi Connectivity sensor.
 */
public class WifiConnectedMeasurement extends BaseMeasurement implements
        ResultMeasurement {

    /**
     * Created lazily by perform or getResult, whichever runs first, and reused after that.
     */
    public WifiConnectedMeasurementResult wifiState;

    @Override
    public MeasurementType getType() {
        return MeasurementType.WIFI_CONNECTED;
    }


    /**
     * Stores the type of the active network, or -1 when there is none.
     * Above API level 22 this only happens when the permission state allows it.
     */
    @Override
    public void perform(MeasurementInstruction instruction) {
        synchronized (this) {
            String message = "perform() called with: instruction = [" + instruction + "]";

            FeatureFlags.getInstance();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                || PermissionState.getInstance().hasNetworkStatePermission()) {

                ConnectivityManager cm = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // This method requires the caller to hold the permission
                // android.Manifest.permission#ACCESS_NETWORK_STATE.
                NetworkInfo ni = cm.getActiveNetworkInfo();

                // Re-enters the monitor already held by the outer block, so it adds no further
                // locking.
                synchronized (this) {

                    if (wifiState == null) {
                        wifiState = new WifiConnectedMeasurementResult();
                    }

                    if (ni != null) {
                        // ni.getType() is a ConnectivityManager TYPE_ constant, such as TYPE_WIFI
                        // or TYPE_MOBILE.
                        wifiState.setNetworkConnectionType(ni.getType());
                    } else {
                        wifiState.setNetworkConnectionType(-1);
                    }

                    String returned = "perform() returned: " + wifiState;
                }
            }
        }
    }


    @Override
    public MeasurementResult getResult() {
        // onResultRequested runs before the lock is taken.
        onResultRequested();
        synchronized (this) {
            if (wifiState == null) {
                wifiState = new WifiConnectedMeasurementResult();
            }

            String message = "retrieveResult() returned: " + wifiState;

            return wifiState;
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public int getTimeoutMs() {
        // Zero timeout: perform finishes its lookup before returning.
        return 0;
    }

}
