package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the SCREEN_ON event.
 */
public class ScreenOnReceiver extends EventMonitor {
    public static ScreenOnReceiver instance;

    public ScreenOnReceiver() {
        // ACTION_SCREEN_ON reaches only receivers registered at runtime.
        super(ConditionType.SCREEN_ON, Intent.ACTION_SCREEN_ON);
    }
}
