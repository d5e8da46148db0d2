/*
 * Plugs temperature into SensorMeasurement by giving each instance a new TemperatureMeasurement2
 * as its data source. It reports the TEMPERATURE type, a timeout of 1000 and raw sensor type 13.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.TargetApi;

import com.raltatia.datacollection.measurements.MeasurementType;

/**
 * Samples the temperature sensor through TemperatureMeasurement2 for a fixed window.
 */
public class TemperatureMeasurement extends SensorMeasurement {

    public TemperatureMeasurement() {
        super(new TemperatureMeasurement2());
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.TEMPERATURE;
    }

    @Override
    public int getTimeoutMs() {
        return 1000;
    }

    @Override
    @TargetApi(14)
    public int getSensorType() {
        return 13;
    }
}
