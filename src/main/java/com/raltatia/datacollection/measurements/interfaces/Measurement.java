/*
 * Contract every measurement follows: it reports a type and priority, takes the instruction it
 * runs under, and performs it; implementations are serializable.
 */
package com.raltatia.datacollection.measurements.interfaces;

import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;

import java.io.Serializable;

public interface Measurement extends Serializable {

    MeasurementType getType();

    int getPriority();

    void perform(MeasurementInstruction measurement);

    void setInstruction(MeasurementInstruction instruction);
}
