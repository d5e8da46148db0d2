package com.raltatia.datacollection.schedules.timebased;

import com.raltatia.datacollection.support.AppServices;

/**
 * Keeps each routine's next trigger time in the SDK's preferences, so a restart keeps its phase.
 */
public class TimeBasedScheduler {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    public static final TimeBasedScheduler instance = new TimeBasedScheduler();

    public static TimeBasedScheduler getInstance() {
        return instance;
    }

    /** 0 when the routine was never scheduled. */
    public long getTriggerTime(String routineName) {
        return AppServices.InstanceHolder.INSTANCE.getPreferences().getLong("trigger_time_" + routineName, 0L);
    }

    public void setTriggerTime(String routineName, long triggerAt) {
        // apply writes to disk in the background; a read right after already sees the new value.
        AppServices.InstanceHolder.INSTANCE.getPreferences().edit().putLong("trigger_time_" + routineName, triggerAt).apply();
    }
}
