/*
 * Light-sensor reading: supplies Sensor.TYPE_LIGHT to SensorMeasurement, which registers for one
 * event and fills a new LightFields holder with the value and its accuracy.
 */
package com.raltatia.datacollection.measurements.base;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementType;

public class LightMeasurement extends SensorMeasurement {
    @Override
    public MeasurementType getType() {
        return MeasurementType.LIGHT;
    }

    public LightMeasurement() {
        super(new LightFields());
    }

    @Override
    public int getTimeoutMs() {
        // Same 1000 ms that the base class returns.
        return 1000;
    }

    @Override
    public int getSensorType() {
        return Sensor.TYPE_LIGHT;
    }
}
