package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the BATTERY_OKAY event.
 */
public class BatteryOkayReceiver extends EventMonitor {
    public static BatteryOkayReceiver instance;

    public static synchronized BatteryOkayReceiver getInstance() {
        if (instance == null) {
            instance = new BatteryOkayReceiver();
        }
        return instance;
    }

    public BatteryOkayReceiver() {
        super(ConditionType.BATTERY_OKAY, Intent.ACTION_BATTERY_OKAY);
    }
}
