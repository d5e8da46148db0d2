/*
 * Measurement whose perform call creates a new PermissionResult, ignoring the instruction, and
 * whose getResult hands that object back after calling onResultRequested. The result is null
 * before the first perform and is replaced on each call.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class PermissionMeasurement extends BaseMeasurement implements ResultMeasurement {

    public PermissionResult permissionData;

    @Override
    public MeasurementType getType() {
        return MeasurementType.PERMISSION_MEASUREMENT;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        this.permissionData = new PermissionResult();
    }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        return this.permissionData;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
