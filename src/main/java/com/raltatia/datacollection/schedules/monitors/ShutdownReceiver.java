package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the DEVICE_SHUTDOWN event.
 */
public class ShutdownReceiver extends EventMonitor {
    public static ShutdownReceiver instance;

    public static synchronized ShutdownReceiver getInstance() {
        if (instance == null) {
            instance = new ShutdownReceiver();
        }
        return instance;
    }

    public ShutdownReceiver() {
        super(ConditionType.DEVICE_SHUTDOWN, Intent.ACTION_SHUTDOWN);
    }
}
