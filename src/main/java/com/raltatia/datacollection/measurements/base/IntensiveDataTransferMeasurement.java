/*
 * Keeps one IntensiveDataTransferEvent per measurement and hands it out as the result. perform and
 * getResult both create it lazily under the instance lock, so whichever runs first creates it and
 * every later call reuses the same object. The event itself reads the transfer state each time it
 * is asked for its trigger.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class IntensiveDataTransferMeasurement extends BaseMeasurement
        implements ResultMeasurement {

    public IntensiveDataTransferEvent intensiveDataEvent;

    @Override
    public MeasurementType getType() {
        return MeasurementType.CHECK_INTENSIVE_DATA_TRANSFER;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        synchronized (this) {

        String performString = "perform() called with: instruction = [" + instruction + "]";
        IntensiveDataTransferEvent event;

        synchronized (this) {
            if (intensiveDataEvent == null) {
                intensiveDataEvent = new IntensiveDataTransferEvent();
            }

            event = intensiveDataEvent;
        }

        intensiveDataEvent = event;

        }
    }

    @Override
    public MeasurementResult getResult() {
        // Because the event is created lazily here as well, a non-null result is returned even if
        // perform never ran.
        onResultRequested();

        synchronized (this) {
            if (intensiveDataEvent == null) {
                intensiveDataEvent = new IntensiveDataTransferEvent();
            }

            return intensiveDataEvent;
        }
    }

    public int getDuration() {
        return 0;
    }
}
