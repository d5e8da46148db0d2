package com.raltatia.datacollection.measurements;

/**
 * Called when a measurement has handed out its result.
 */
public interface MeasurementAction {
    /**
     * Can run more than once, since both stop and each result request call it.
     */
    void onComplete();
}
