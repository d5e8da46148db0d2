/*
 * Hands the outcome of a reflector run back to its ReflectionMeasurement. On success the result
 * JSON is stored as text, and on failure the status is recorded as an error JSON. Both paths end
 * by finishing the measurement.
 */
package com.raltatia.datacollection.measurements.reflection;

import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.reflection.ReflectorListener;

import org.json.JSONObject;

import sdk.data.agent.core.common.config.SdkConfig;

public class ReflectionCallback implements ReflectorListener {

    public final ReflectionMeasurement measurement;

    public ReflectionCallback(ReflectionMeasurement reflectionMeasurement, SdkConfig configuration,
                                    MeasurementInstruction instruction) {
        this.measurement = reflectionMeasurement;
    }

    /** The run's JSON becomes the result's reflection, and the measurement ends. */
    @Override
    public void onReflectionFinished(JSONObject result) {
        measurement.resultHolder.reflection = result.toString();
        measurement.finish();
    }

    @Override
    public void onReflectionError(ReflectionStatus status) {
        // setErrorStatus itself calls finish, so nothing more is needed on this path.
        measurement.setErrorStatus(status);
    }
}
