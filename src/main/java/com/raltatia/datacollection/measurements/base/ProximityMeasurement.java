/*
 * Binds a fresh ProximityDataSource to the generic sensor flow, reporting the PROXIMITY type, a
 * timeout of 1000 and raw sensor type 8.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.MeasurementType;

public class ProximityMeasurement
        extends SensorMeasurement {

    public ProximityMeasurement() {
        super(new ProximityDataSource());
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.PROXIMITY;
    }

    @Override
    public int getTimeoutMs() {
        return 1000;
    }

    @Override
    public int getSensorType() {
        return 8;
    }
}
