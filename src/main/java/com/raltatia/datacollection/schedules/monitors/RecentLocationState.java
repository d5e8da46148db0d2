package com.raltatia.datacollection.schedules.monitors;

/**
 * HAS_RECENT_LOCATION runs once per arming: armed while its monitor is started, triggered once the
 * routine has run (cleared when the monitor is started again).
 */
public class RecentLocationState {
    /**
     * Volatile: written by the monitors, read by the location measurement.
     */
    public static volatile boolean recentLocationArmed;
    public static volatile boolean recentLocationTriggered;
}
