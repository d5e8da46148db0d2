package com.raltatia.datacollection.measurements.reflection;

import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.reflection.ReflectorListener;

import app.telephony.monitor.sdk.core.config.ConfigSettings;

/**
 * Passed to ReflectorRunner as the listener for runs started by ReflectionMeasurement.start.
 */
public class ReflectionCallback implements ReflectorListener {

    public ReflectionCallback(ReflectionMeasurement reflectionMeasurement, ConfigSettings configuration,
                                    MeasurementInstruction instruction) {
    }
}
