package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.MeasurementType;

/**
 * Humidity sensor sampled every 1000 ms and grouped 12 at a time, about 12 seconds of readings per
 * batch.
 */
public class HumidityMeasurement extends SensorMeasurement {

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
    public int getInterval() {
        return INTERVAL;
    }

    @Override
    public int getBatchSize() {
        return 12;
    }
}
