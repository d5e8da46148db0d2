package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the BATTERY_LOW event.
 */
public class BatteryLowReceiver extends EventMonitor {
    public static BatteryLowReceiver instance;

    /**
     * Synchronized, so concurrent first calls share one instance. The public constructor can still
     * make others.
     */
    public static synchronized BatteryLowReceiver getInstance() {
        if (instance == null) {
            instance = new BatteryLowReceiver();
        }
        return instance;
    }

    public BatteryLowReceiver() {
        super(ConditionType.BATTERY_LOW, Intent.ACTION_BATTERY_LOW);
    }
}
