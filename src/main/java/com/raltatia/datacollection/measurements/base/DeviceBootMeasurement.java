/*
 * Device on/off measurement whose perform only creates a fresh DeviceBootResult. getResult calls
 * onResultRequested and then returns that result. Whether the event counts as a boot or a shutdown
 * is decided later, when the result's trigger type is read.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class DeviceBootMeasurement extends BaseMeasurement implements ResultMeasurement {

    public DeviceBootResult result;

    @Override
    public MeasurementType getType() {
        return MeasurementType.DEVICE_ON_OFF;
    }

    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
        result = new DeviceBootResult();
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        // Returns null if perform has not run yet, because result is assigned only in perform.
        return result;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
