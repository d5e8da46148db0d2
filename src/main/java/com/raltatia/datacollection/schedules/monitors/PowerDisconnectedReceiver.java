package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the POWER_DISCONNECTED event.
 */
public class PowerDisconnectedReceiver extends EventMonitor {
    public static PowerDisconnectedReceiver instance;

    /**
     * Synchronized, so concurrent first calls share one instance. The public constructor can still
     * make others.
     */
    public static synchronized PowerDisconnectedReceiver getInstance() {
        if (instance == null) {
            instance = new PowerDisconnectedReceiver();
        }
        return instance;
    }

    public PowerDisconnectedReceiver() {
        super(ConditionType.POWER_DISCONNECTED, Intent.ACTION_POWER_DISCONNECTED);
    }
}
