package com.raltatia.datacollection.measurements.base;

import android.os.Build;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class SignificantMotionMeasurement extends BaseMeasurement
        implements ResultMeasurement {

    /**
     * Static, so every instance shares one helper, created on first use from API 18.
     */
    public static SignificantMotionMeasurement2 sensorHelper;

    public SignificantMotionMeasurement() {
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.SIGNIFICANT_MOTION;
    }

    @Override
    public int getPriority() {
        // Below JELLY_BEAN_MR2 the priority is 0 and no helper is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (sensorHelper == null) {
                sensorHelper = new SignificantMotionMeasurement2();
            }
            return sensorHelper.getPriority();
        } else {
            return 0;
        }
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        // On older APIs this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (sensorHelper == null) {
                sensorHelper = new SignificantMotionMeasurement2();
            }

                sensorHelper.perform(instruction);
            }
        }

    @Override
    public MeasurementResult getResult() {
        onResultRequested();
        // Always null; the measurement's data is not returned through this method.
        return null;
    }
}
