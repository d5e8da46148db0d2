package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.measurements.interfaces.Measurement;

import java.io.Serializable;

/**
 * One run of one measurement: the routine it belongs to, the measurement, the time it was taken,
 * the SIM it is for, and whether its result is stored.
 */
public class MeasurementInstruction implements Serializable {
    /**
     * Shared instruction for measurements asked for a result outside any routine.
     */
    public static MeasurementInstruction emptyInstruction;

    public final String name;
    public final Measurement measurement;
    public long timestamp;
    /**
     * -1 until a SIM is set; the copy constructor carries it over.
     */
    public int sim = -1;
    public boolean saveToDatabase;
    /** "manual" for a test the user asked for; scheduled runs are automatic. */
    public String mode = "auto";

    /**
     * The timestamp starts at 0, which CoreMeasurement and CellScanResult treat as not yet set.
     */
    public MeasurementInstruction(String name, MeasurementType measurement, boolean saveToDatabase) {
        this.name = name;
        this.measurement = measurement;
        this.saveToDatabase = saveToDatabase;
    }

    /**
     * Copies every field, so a subclass such as PlayerConfig starts with the same mode, SIM and
     * time. The measurement object is shared, not copied.
     */
    public MeasurementInstruction(MeasurementInstruction other) {
        this.name = other.name;
        this.measurement = other.measurement;
        this.timestamp = other.timestamp;
        this.sim = other.sim;
        this.saveToDatabase = other.saveToDatabase;
        this.mode = other.mode;
    }

    @Override
    public String toString() {
        return "MeasurementInstruction{name='" + name + "', measurement=" + measurement
                + ", timestamp=" + timestamp + ", saveToDatabase=" + saveToDatabase + '}';
    }
}
