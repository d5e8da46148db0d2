package com.obrazo.sdk.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The SDK's single metrics row, kept by MetricsStore.
 */
@Entity
public class MetricsEntity {
    /**
     * Keep the same id on every insert: MetricsDao.insert replaces on conflict, which keeps one
     * row.
     */
    @PrimaryKey
    public long id;

    public long lastRegistration;
    public long lastConnection;
    public long lastPollTime;
    public long lastRssi;
    public long lastRoaming;
    public long networkCount;
    public long cellCount;
    public long maxSpeed;
    public long minSpeed;
    public long avgSpeed;
    public long latencyMin;
    public long latencyMax;
    public long latencyAvg;
    public long uploadCount;
    public long downloadCount;
    public long signalLevel;
    public long pingCount;
    public long jitterMs;
    public long uptime;
    public long peakBand;
    public long ratio;
    public long bandwidth;
    public long sampleCount;
    public long errorCount;
    public long retryCount;
    public long packetLoss;
    /**
     * Zero means no foreground start was stamped; ForegroundObserver then adds no uptime.
     */
    public long startTime;
    public long endTime;
}
