package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the INTENSIVE_DATA_TRANSFER_ON event.
 */
public class IntensiveDataTransferOnReceiver extends EventMonitor {
    public static final class Holder {
        public static final IntensiveDataTransferOnReceiver INSTANCE = new IntensiveDataTransferOnReceiver();
    }

    public IntensiveDataTransferOnReceiver() {
        // No actions. IntensiveDataTransferReceiver starts this event's routine itself, whether or
        // not this monitor is started.
        super(ConditionType.INTENSIVE_DATA_TRANSFER_ON);
    }
}
