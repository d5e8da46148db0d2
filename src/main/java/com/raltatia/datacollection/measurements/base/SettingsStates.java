package com.raltatia.datacollection.measurements.base;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The location settings last reported by the fused provider's settings check.
 */
public class SettingsStates {
    /**
     * Atomic, so a value set on one thread is seen by readers on others. All are false until a
     * check sets them.
     */
    public final AtomicBoolean gpsUsable = new AtomicBoolean(false);
    public final AtomicBoolean networkUsable = new AtomicBoolean(false);
    public final AtomicBoolean locationPresent = new AtomicBoolean(false);

    @Override
    public String toString() {
        return "SettingsStates{gpsUsable=" + gpsUsable + ", networkUsable=" + networkUsable
                + ", locationPresent=" + locationPresent + '}';
    }
}
