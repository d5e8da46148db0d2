/*
 * Runs one measurement from a MeasurementInstruction: it attaches a MeasurementCallback to the
 * instruction's measurement, then calls perform with the whole instruction.
 */
package com.raltatia.datacollection.threading;

import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.ObservableMeasurement;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

/**
 * A runnable that is responsible for performing a particular measurement.
 */
public class MeasurementTask implements Runnable {
    public final MeasurementInstruction measurement;

    public MeasurementTask(final MeasurementInstruction measurement) {
        this.measurement = measurement;
    }

    @Override
    public void run() {
        String tag = "[run] Thread name: " + Thread.currentThread().getName();
        final MeasurementInstruction measurement = this.measurement;
        final String tag2 = measurement.name;
        measurement.measurement.getType();
        final Measurement setupMeasurementTask = measurement.measurement;
        ((ObservableMeasurement) setupMeasurementTask).addListener(new MeasurementCallback(this, setupMeasurementTask));
        setupMeasurementTask.perform(measurement);
    }
}
