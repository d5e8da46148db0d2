/*
 * Sensor-triggered measurement for step occurrence. It reports sensor type 18 and priority 2000,
 * and its trigger result is the shared StepCounterData instance, which receives durations through
 * DurationSetter.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.MeasurementType;

public class StepOccurredMeasurement extends SensorTriggerMeasurement implements ResultMeasurement {
    @Override
    public MeasurementType getType() {
        return MeasurementType.STEP_OCCURRED;
    }

    /**
     * Returns the shared step data instance, creating it on first use.
     */
    @Override
    public DurationSetter getTriggerResult() {
        if (StepCounterData.instance == null) {
            StepCounterData.instance = new StepCounterData();
        }

        return StepCounterData.instance;
    }

    @Override
    public int getPriority() {
        return 2000;
    }

    @Override
    public int getSensorType() {
        return 18;
    }
}
