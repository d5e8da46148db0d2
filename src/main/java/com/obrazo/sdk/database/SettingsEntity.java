package com.obrazo.sdk.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The SDK's single settings row (SettingsManager keeps exactly one): the fixed key makes every
 * insert replace it.
 */
@Entity
public class SettingsEntity {
    /**
     * Keep the same value on every insert: SettingsDao.insert replaces on conflict, so a new id
     * would add a second row.
     */
    @PrimaryKey
    public long id;

    /**
     * Strings stay null until set and are stored as NULL.
     */
    public String serverAddress;
    public String deviceId;
    public String descriptor;
    public String identifier;
    public String accessToken;
    public String email;
    public String reference;
    public String label;
    public String tag;

    /**
     * Longs and booleans start as 0 and false on a fresh row.
     */
    public long counter;
    public long interval;
    public long period;
    public long delay;
    public long duration;
    public long limit;
    public long offset;
    public long count;
    public long timestamp;
    public long pingPeriodicityMeasurement;
    public long pingPeriodicityTimer;
    public long videoBackgroundPeriodicityTimer;
    public long videoBackgroundPeriodicityMeasurement;
    public long timeBetweenVideoMeasurements;

    public boolean flag;
    public boolean active;
    public boolean primaryEnabled;
    public boolean secondaryEnabled;
    public boolean tertiaryEnabled;

    /**
     * Setters cover only some fields; the rest are written directly as public fields.
     */
    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPingPeriodicityMeasurement(long pingPeriodicityMeasurement) {
        this.pingPeriodicityMeasurement = pingPeriodicityMeasurement;
    }

    public void setPingPeriodicityTimer(long pingPeriodicityTimer) {
        this.pingPeriodicityTimer = pingPeriodicityTimer;
    }

    public void setVideoBackgroundPeriodicityTimer(long videoBackgroundPeriodicityTimer) {
        this.videoBackgroundPeriodicityTimer = videoBackgroundPeriodicityTimer;
    }

    public void setVideoBackgroundPeriodicityMeasurement(long videoBackgroundPeriodicityMeasurement) {
        this.videoBackgroundPeriodicityMeasurement = videoBackgroundPeriodicityMeasurement;
    }

    public void setTimeBetweenVideoMeasurements(long timeBetweenVideoMeasurements) {
        this.timeBetweenVideoMeasurements = timeBetweenVideoMeasurements;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
