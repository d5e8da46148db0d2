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
    public final transient List<MeasurementAction> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void setInstruction(MeasurementInstruction instruction) {
        this.instruction = instruction;
    }

    @Override
    public void addListener(MeasurementAction listener) {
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
}
