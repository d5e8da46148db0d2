package com.raltatia.datacollection.schedule;

/**
 * A target that can be started or stopped
 */
public interface ScheduleTarget {
    /**
     * ConditionType implements this, so each event constant is itself a target.
     */
    public void start();
    public void stop();
}
