package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.Listeners;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;

import sdk.data.core.common.base.measurement.battery.BatteryDataSource;
import sdk.data.core.common.base.measurement.result.MeasurementResult;

/**
 * Reads the battery state into one shared PowerResult, which is created lazily.
 */
public class PowerOnOffMeasurement extends BaseMeasurement
        implements Listeners.ResultMeasurement {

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
    public synchronized void perform2(MeasurementInstruction instruction) {
        String message = "perform() called with: instruction = [" + instruction + "]";

        // A new battery source is made on each run, so every perform2 reads the current battery
        // state.
        BatteryDataSource batterySource = new BatteryDataSource(AppContext.context);
        getOrCreatePowerOnOffResultSync().readBatteryIntent(batterySource);
    }

    @Override
    public MeasurementResult getResult() {
        prepare();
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
