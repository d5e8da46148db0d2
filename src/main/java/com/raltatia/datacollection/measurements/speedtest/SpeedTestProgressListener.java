/*
 * Receives the shared TransferStats together with the current SpeedTestState each time
 * SpeedTestMeasurement reports progress.
 */
package com.raltatia.datacollection.measurements.speedtest;

import sdk.core.engine.shared.lib.test.speed.TransferStats;

public interface SpeedTestProgressListener {
    void onProgress(TransferStats speedMeasurementResult, SpeedTestState state);
}
