package com.raltatia.datacollection.measurements.interfaces;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

/**
 * A ResultMeasurement is a type of measurement that has a result.
 */
public interface ResultMeasurement extends Measurement {

    /**
     * Returns the latest result, which may be null before the measurement has run.
     */
    MeasurementResult getResult();
}
