/*
 * Gets a single reading from the default sensor of the type a subclass names. perform registers
 * this object as a listener at the fastest rate. onSensorChanged copies the accuracy and the first
 * value into the SensorDataSource holder, then unregisters. getResult also unregisters, so
 * listening stops even if no event arrived, and returns the holder with whatever it holds.
 * isRegistered, changed through compareAndSet or a reset, keeps registration and unregistration
 * from each happening twice.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers for a single reading of one sensor and stores its value and accuracy
 * in a {@link SensorDataSource}.
 */
public abstract class SensorMeasurement extends BaseMeasurement implements ResultMeasurement, SensorEventListener {

    /**
     * Looked up in perform and, if still null, again in unregisterSensorListener.
     */
    public SensorManager sensorManager;
    public SensorDataSource resultHolder;

    public SensorMeasurement(SensorDataSource initialResultHolder) {
        this.resultHolder = initialResultHolder;
    }

    /**
     * True while a listener registration is believed active; perform sets it and
     * unregisterSensorListener clears it, each through compareAndSet so that only one caller acts.
     */
    public final AtomicBoolean isRegistered = new AtomicBoolean(false);

    @Override
    public MeasurementResult getResult() {
        unregisterSensorListener();
        onResultRequested();
        return resultHolder;
    }

    public final void unregisterSensorListener() {
        // Only the caller that flips true to false unregisters; a repeated call, or one with
        // nothing registered, does nothing.
        if (isRegistered.compareAndSet(true, false)) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) AppContext.context
                        .getApplicationContext()
                        .getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            } else {
                // With no SensorManager to unregister with, the flag goes back to true so that a
                // later call can try again.
                isRegistered.set(true);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        String message = "onAccuracyChanged() called with: sensor = [" + sensor + "], accuracy = [" + accuracy + "]";
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        String message = "onSensorChanged() called with: event = [" + event + "]";

        // SensorEvent.accuracy is one of the SensorManager accuracy constants; it is stored as the
        // secondary value.
        resultHolder.secondaryValue = event.accuracy;

        if (event.values.length > 0) {
            resultHolder.primaryValue = event.values[0];
        } else {
            // An event with no values records 0 rather than leaving the previous value.
            resultHolder.primaryValue = 0f;
        }

        // Stops further events after the first one, which turns this into a single reading.
        unregisterSensorListener();
    }

    public abstract int getSensorType();

    @Override
    public int getPriority() {
        return 0;
    }

    /** How long the first reading may take, ms. */
    public int getTimeoutMs() {
        return 1000;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        // A second perform while still registered does nothing.
        if (isRegistered.compareAndSet(false, true)) {

            sensorManager = (SensorManager) AppContext.context
                    .getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE);

            boolean isSensorRegistered = false;
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(getSensorType());
                if (sensor != null) {
                    isSensorRegistered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
                }
            }

            String message = "isSensorRegistered: " + isSensorRegistered;

            // Clears the flag when there is no manager, no sensor of this type, or a refused
            // registration, so that a later perform can retry and unregister has nothing to undo.
            if (!isSensorRegistered) {
                isRegistered.set(false);
            }
        }
    }
}
