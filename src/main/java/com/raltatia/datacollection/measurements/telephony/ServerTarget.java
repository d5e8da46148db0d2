package com.raltatia.datacollection.measurements.telephony;

/**
 * Lifecycle of a listener source. TelephonyMonitor makes a repeated start or stop a no-op.
 */
public interface ServerTarget {

    /**
     * Start listening for updates.
     */
    void start();

    /**
     * Stop listening for updates.
     */
    void stop();

}
