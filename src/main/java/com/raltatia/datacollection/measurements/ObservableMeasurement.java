package com.raltatia.datacollection.measurements;

/**
 * A measurement that tells its listeners when its result has been taken.
 */
public interface ObservableMeasurement {
    /**
     * MeasurementType casts its measurement to this, so a measurement class without it fails on
     * add or remove.
     */
    void addListener(MeasurementAction listener);

    void removeListener(MeasurementAction listener);
}
