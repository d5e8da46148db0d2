package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.measurements.interfaces.Measurement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the measurements: keeps the instruction it runs under and the listeners told when its
 * result is taken.
 */
public abstract class BaseMeasurement implements Measurement, ObservableMeasurement {
    public transient MeasurementInstruction instruction;
    /**
     * Copy-on-write lets a listener remove itself inside onComplete without a
     * ConcurrentModificationException; transient keeps listeners out of serialized output.
     */
    public final transient List<MeasurementAction> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void setInstruction(MeasurementInstruction instruction) {
        this.instruction = instruction;
    }

    @Override
    public void addListener(MeasurementAction listener) {
        // No duplicate check: a listener added twice is told twice.
        listeners.add(listener);
    }

    @Override
    public void removeListener(MeasurementAction listener) {
        listeners.remove(listener);
    }

    /**
     * Called by getResult: the run is over, so every listener is told once.
     */
    public void onResultRequested() {
        for (MeasurementAction listener : listeners) {
            listener.onComplete();
        }
    }

    // Measurements that run until their result is in
    /** Starts the run; such a measurement ends the run itself when its result is in. */
    @Override
    public void perform(MeasurementInstruction instruction) {
        setInstruction(instruction);
        // The instruction is kept before start runs, so start can already read the field.
        start(instruction);
    }

    /**
     * Does nothing by default; a measurement overrides it to begin its work.
     */
    public void start(MeasurementInstruction instruction) {
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /** Database version from which the measurement's columns exist. */
    public int getMinVersion() {
        return 0;
    }

    /** Ends a run in progress: the listeners are told as at the run's end. */
    public void stop() {
        onResultRequested();
    }
}
