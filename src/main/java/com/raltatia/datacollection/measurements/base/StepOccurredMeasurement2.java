/*
 * Forwards step measurement to one shared StepOccurredMeasurement, created lazily by the first
 * perform or getPriority call. On SDK 18 and below, perform does nothing and the priority is 0.
 * getResult always yields null.
 */
package com.raltatia.datacollection.measurements.base;

import android.os.Build;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;

import sdk.core.common.utils.device.DeviceSdk;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class StepOccurredMeasurement2 extends BaseMeasurement implements ResultMeasurement {

    /**
     * Static, so every wrapper instance shares one delegate; it is created by whichever of perform
     * or getPriority runs first.
     */
    public static StepOccurredMeasurement instance;

    @Override
    public MeasurementType getType() {
        return MeasurementType.STEP_OCCURRED;
    }


    @Override
    public void perform(MeasurementInstruction instruction) {
        // For example, SDK 18 returns here without creating a delegate, while SDK 19 creates it if
        // needed and delegates.
        if (DeviceSdk.getInstance().getSdkVersion() <= 18) {
            return;
        }

        if (instance == null) {
            instance = new StepOccurredMeasurement();
        }
        instance.perform(instruction);
    }

    @Override
    public MeasurementResult getResult() {
        // This only runs onResultRequested(); the result is always null, so callers must accept a null
        // result.
        onResultRequested();

        return null;
    }

    @Override
    public int getPriority() {
        if (DeviceSdk.getInstance().getSdkVersion() <= 18) {
            return 0;
        }
        if (instance == null) {
            instance = new StepOccurredMeasurement();
        }

        return instance.getPriority();
    }
}
