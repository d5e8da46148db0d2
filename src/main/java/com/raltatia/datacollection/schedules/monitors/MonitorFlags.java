package com.raltatia.datacollection.schedules.monitors;

/**
 * Whether a recent-location monitor (HAS_RECENT_LOCATION or its complement) is started, so the
 * location measurement checks the location's age.
 */
public class MonitorFlags {
    /**
     * Volatile, so the location measurement sees changes that monitors make on other threads.
     */
    public static volatile boolean recentLocationEnabled;
}
