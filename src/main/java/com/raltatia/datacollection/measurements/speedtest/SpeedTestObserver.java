/*
 * Declares no methods; PlaybackMonitor only holds a list of this type.
 */
package com.raltatia.datacollection.measurements.speedtest;

public interface SpeedTestObserver {
}
