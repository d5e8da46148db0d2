/*
 * Callback that SpeedTestMeasurement and PlaybackMonitor call when a run ends; no result is
 * passed.
 */
package com.raltatia.datacollection.measurements.speedtest;

public interface SpeedTestCompletionListener {
    void onComplete();
}
