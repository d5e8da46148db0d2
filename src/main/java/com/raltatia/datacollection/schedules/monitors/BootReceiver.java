package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the DEVICE_BOOT event.
 */
public class BootReceiver extends EventMonitor {
    public static BootReceiver instance;

    public static synchronized BootReceiver getInstance() {
        if (instance == null) {
            instance = new BootReceiver();
        }
        return instance;
    }

    public BootReceiver() {
        super(ConditionType.DEVICE_BOOT, Intent.ACTION_BOOT_COMPLETED);
    }
}
