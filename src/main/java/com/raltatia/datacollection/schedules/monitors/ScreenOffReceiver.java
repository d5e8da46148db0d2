package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the SCREEN_OFF event.
 */
public class ScreenOffReceiver extends EventMonitor {
    public static ScreenOffReceiver instance;

    public static synchronized ScreenOffReceiver getInstance() {
        if (instance == null) {
            instance = new ScreenOffReceiver();
        }
        return instance;
    }

    public ScreenOffReceiver() {
        // ACTION_SCREEN_OFF reaches only receivers registered at runtime, which onStart does.
        super(ConditionType.SCREEN_OFF, Intent.ACTION_SCREEN_OFF);
    }
}
