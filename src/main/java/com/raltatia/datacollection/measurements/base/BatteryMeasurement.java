/*
 * Battery measurement that builds a fresh BatteryData on each perform call and fills it from a
 * BatteryIntentReader bound to the application context. getResult hands that object back. The
 * result is null before the first perform, and each perform replaces the earlier one.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;

import sdk.core.data.collection.common.measurement.battery.BatteryIntentReader;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

import android.content.Context;

public class BatteryMeasurement extends BaseMeasurement implements ResultMeasurement {

    public BatteryData batteryData;

    @Override
    public MeasurementType getType() {
        return MeasurementType.BATTERY;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        "perform() called with: instruction = [".concat(String.valueOf(instruction)).concat("]");

        // A new object per call leaves results that were already handed out unchanged.
        this.batteryData = new BatteryData();
        Context context = AppContext.context;
        BatteryIntentReader reader = new BatteryIntentReader(context);
        this.batteryData.readBatteryIntent(reader);
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        return this.batteryData;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
