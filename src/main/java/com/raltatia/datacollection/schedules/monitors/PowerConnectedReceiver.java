package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the POWER_CONNECTED event.
 */
public class PowerConnectedReceiver extends EventMonitor {
    public static PowerConnectedReceiver instance;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized PowerConnectedReceiver getInstance() {
        if (instance == null) {
            instance = new PowerConnectedReceiver();
        }
        return instance;
    }

    public PowerConnectedReceiver() {
        super(ConditionType.POWER_CONNECTED, Intent.ACTION_POWER_CONNECTED);
    }
}
