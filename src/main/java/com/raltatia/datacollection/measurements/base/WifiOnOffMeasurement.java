/*
 * Measures whether Wi-Fi is switched on, read from WifiManager into a WifiOnOffResult that this
 * measurement keeps and reuses between runs. perform and getResult both lock on the instance, so
 * the result object is created once and then shared. setWifiOn also copies the value into
 * WifiOnOffResult's shared instance.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class WifiOnOffMeasurement extends BaseMeasurement implements ResultMeasurement {

    public WifiOnOffResult result;

    @Override
    public MeasurementType getType() {
        return MeasurementType.WIFI_ON_OFF;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void perform(MeasurementInstruction instruction) {
        synchronized (this) {
            new StringBuilder("perform() called with: instruction = [")
                    .append(instruction)
                    .append("]");

            WifiOnOffResult result;
            synchronized (this) {
                // Creates the result on the first run only; later runs update the same object.
                if (this.result == null) {
                    this.result = new WifiOnOffResult();
                }
                result = this.result;
            }
            this.result = result;

            PermissionState permissionChecker = PermissionState.InstanceHolder.INSTANCE;
            // Without the Wi-Fi state permission, the result keeps its previous value. On a first
            // run its value stays null, which gives an EMPTY trigger.
            if (permissionChecker.hasWifiStatePermission()) {
                Context context = AppContext.context;
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                boolean isEnabled = manager.isWifiEnabled();
                result.setWifiOn(isEnabled);
            }
        }
    }

    @Override
    public MeasurementResult getResult() {
        // Runs before the lock is taken.
        onResultRequested();
        synchronized (this) {
            // Never returns null, even if perform has not run.
            if (result == null) {
                result = new WifiOnOffResult();
            }
            return result;
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
