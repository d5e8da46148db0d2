/*
 * Sets up a SensorMeasurement for the relative humidity sensor, backed by a new HumidityData and
 * reported as type HUMIDITY.
 */
package com.raltatia.datacollection.measurements.base;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementType;

public class HumidityMeasurement extends SensorMeasurement {

    /**
     * getTimeoutMs returns this as 1000 milliseconds.
     */
    private static final int INTERVAL = 1000; // 1 seconds

    public HumidityMeasurement() {
        super(
                new HumidityData()
        );
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.HUMIDITY;
    }

    @Override
    public int getTimeoutMs() {
        return INTERVAL;
    }

    public int getBatchSize() {
        // Batch size is fixed at 12 for humidity, against 6 in PressureMeasurement.
        return 12;
    }

    @Override
    public int getSensorType() {
        return Sensor.TYPE_RELATIVE_HUMIDITY;
    }
}
