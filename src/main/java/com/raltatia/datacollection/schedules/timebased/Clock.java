package com.raltatia.datacollection.schedules.timebased;

/**
 * Wall-clock time for the time-based schedules.
 */
public class Clock {
    /**
     * Milliseconds since the Unix epoch, exactly as System.currentTimeMillis gives them.
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
