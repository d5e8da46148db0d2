/*
 * Placeholder measurement of type EMPTY that does nothing when performed and always yields a null
 * result. getResult still calls onResultRequested, so the base class is notified of the request as
 * it is for any other measurement.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class NullStateMeasurement extends BaseMeasurement implements ResultMeasurement {
    @Override
    public MeasurementType getType() {
        return MeasurementType.EMPTY;
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        return null;
    }

    @Override
    public void perform(MeasurementInstruction request) {

    }

    @Override
    public int getPriority() {
        return 0;
    }
}
