/*
 * Reports whether intensive data transfer is currently on, expressed as a trigger type. It
 * contributes no columns: fillValues returns null and leaves the given values untouched.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

import app.trigger.TriggerType;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

public class IntensiveDataTransferEvent
        implements MeasurementResult {

    public IntensiveDataTransferEvent() {
    }

    @Override
    public TriggerType getTriggerType() {
        IntensiveDataTransferReceiver.getInstance();
        TriggerType result;
        // The receiver's flag is read at call time, not at construction, so one instance reports
        // ON or OFF according to the receiver's state whenever it is asked.
        if (IntensiveDataTransferReceiver.intensiveTransferOn.get()) {
            result = TriggerType.INTENSIVE_DATA_TRANSFER_ON;
        } else {
            result = TriggerType.INTENSIVE_DATA_TRANSFER_OFF;
        }
        String correspondingEventString = "getCorrespondingEvent() returned: " + result;
        return result;
    }

    @Override
    public ContentValues fillValues(ContentValues values) {
        return null;
    }
}
