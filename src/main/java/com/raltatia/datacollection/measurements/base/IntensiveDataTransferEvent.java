package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

import sdk.core.lib.common.base.events.TriggerEvent;
import sdk.core.lib.common.base.measurement.result.MeasurementResult;

/**
 * Reports whether intensive data transfer is on as a trigger event; it carries no stored data.
 */
public class IntensiveDataTransferEvent
        implements MeasurementResult {

    public IntensiveDataTransferEvent() {
    }

    @Override
    public TriggerEvent getCorrespondingEvent() {
        // Gets the receiver singleton before reading its static flag; the returned value is not
        // used.
        IntensiveDataTransferReceiver.getInstance();
        TriggerEvent result;
        if (IntensiveDataTransferReceiver.intensiveTransferOn.get()) {
            result = TriggerEvent.INTENSIVE_DATA_TRANSFER_ON;
        } else {
            result = TriggerEvent.INTENSIVE_DATA_TRANSFER_OFF;
        }
        String correspondingEventString = "getCorrespondingEvent() returned: " + result;
        return result;
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        // Returns null instead of filling values, so callers must not expect stored columns from
        // this result.
        return null;
    }
}
