/*
 * Significant-motion sensor trigger that reports through the shared SignificantMotionState
 * singleton. getTriggerResult creates the singleton on first use and sets its detection duration
 * to a fixed 2000 ms before returning it, so every call resets that value.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.MeasurementType;

public class SignificantMotionMeasurement2 extends SensorTriggerMeasurement {

    @Override
    public MeasurementType getType() {
        return MeasurementType.SIGNIFICANT_MOTION;
    }

    @Override
    public DurationSetter getTriggerResult() {
        if (SignificantMotionState.instance == null) {
            SignificantMotionState.instance = new SignificantMotionState();
        }
        SignificantMotionState signSigMotState = SignificantMotionState.instance;
        long duration =  2000;
        signSigMotState.detectDurationMs = duration;

        return SignificantMotionState.instance;
    }

    @Override
    public int getPriority() {
        return 2000;
    }

    @Override
    public int getSensorType() {
        return 17;
    }
}
