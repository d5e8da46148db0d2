package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.schedule.Measurement.ConditionType;

/**
 * Monitor of the SIGNIFICANT_MOTION event.
 */
public class SignificantMotionReceiver extends EventMonitor {
    public static SignificantMotionReceiver instance;

    public static synchronized SignificantMotionReceiver getInstance() {
        if (instance == null) {
            instance = new SignificantMotionReceiver();
        }
        return instance;
    }

    public SignificantMotionReceiver() {
        // No actions, so starting this monitor registers no receiver.
        super(ConditionType.SIGNIFICANT_MOTION);
    }
}
