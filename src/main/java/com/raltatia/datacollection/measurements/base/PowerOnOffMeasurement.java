/*
 * Records power-supply state on each perform by refreshing one lazily created PowerResult from the
 * current battery intent. getResult returns that same instance, so results already handed out
 * change when perform runs again. PowerResult turns its plugged value into POWER_CONNECTED or
 * POWER_DISCONNECTED.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.core.data.collection.common.measurement.battery.BatteryIntentReader;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class PowerOnOffMeasurement extends BaseMeasurement
        implements ResultMeasurement {

    /**
     * Shared between perform and getResult; created on first use under the object lock.
     */
    public PowerResult result;

    @Override
    public MeasurementType getType() {
        return MeasurementType.POWER_ON_OFF;
    }


    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public synchronized void perform(MeasurementInstruction instruction) {
        String message = "perform() called with: instruction = [" + instruction + "]";

        // A new battery source is made on each run, so every perform reads the current battery
        // state.
        BatteryIntentReader batterySource = new BatteryIntentReader(AppContext.context);
        // Updates the shared result in place rather than building a new one.
        getOrCreatePowerOnOffResultSync().readBatteryIntent(batterySource);
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        // Called before any perform, this returns a PowerResult that no battery intent has filled
        // yet.
        return getOrCreatePowerOnOffResultSync();
    }


    private PowerResult getOrCreatePowerOnOffResultSync() {
        synchronized (this) {
            if (result == null) {
                result = new PowerResult();
            }

            return result;
        }
    }

}
