/*
 * Completion listener that a MeasurementTask attaches to its measurement; on completion it removes
 * itself from that measurement's listeners.
 */
package com.raltatia.datacollection.threading;

import com.raltatia.datacollection.measurements.MeasurementAction;
import com.raltatia.datacollection.measurements.ObservableMeasurement;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

public class MeasurementCallback implements MeasurementAction {
    public final Measurement measurement;

    public MeasurementCallback(MeasurementTask task, final Measurement measurement) {
        this.measurement = measurement;
    }

    /**
     * The measurement must be an ObservableMeasurement, or the cast throws ClassCastException.
     */
    @Override
    public void onComplete() {
        ((ObservableMeasurement) measurement).removeListener(this);
    }
}
