/*
 * Sets up a SensorMeasurement for the pressure sensor, backed by a new PressureData and reported
 * as type PRESSURE.
 */
package com.raltatia.datacollection.measurements.base;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementType;

public class PressureMeasurement extends SensorMeasurement {

    /**
     * getTimeoutMs returns this as 1000 milliseconds.
     */
    private static final int INTERVAL = 1000; // 1 seconds

    public PressureMeasurement() {
        super(
                new PressureData()
        );
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.PRESSURE;
    }

    @Override
    public int getTimeoutMs() {
        return INTERVAL;
    }

    public int getBatchSize() {
        // Batch size is fixed at 6 for pressure, against 12 in HumidityMeasurement.
        return 6;
    }

    @Override
    public int getSensorType() {
        return Sensor.TYPE_PRESSURE;
    }
}
