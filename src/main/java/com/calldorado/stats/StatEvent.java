package com.calldorado.stats;

/**
 * One stat event as stored in the stats database.
 */
public class StatEvent {

    /**
     * -1 until the event is read back from the database; insert does not set it.
     */
    private long id = -1;
    private final String event;
    private final long timestamp;
    private final String adUnitId;
    private final String appKey;

    public StatEvent(String event, long timestamp, String adUnitId, String appKey) {
        this.event = event;
        this.timestamp = timestamp;
        this.adUnitId = adUnitId;
        this.appKey = appKey;
    }

    StatEvent(long id, String event, long timestamp, String adUnitId, String appKey) {
        this(event, timestamp, adUnitId, appKey);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAppKey() {
        return appKey;
    }

    /** Bytes the row takes, roughly, for the batch's memory limit. */
    long size() {
        // Two bytes per char plus 32 bytes of overhead; null strings count 0. E.g. event "ping",
        // no ad unit and a 10-char app key: 32 + 2 × 14 = 60.
        return 32 + 2L * (event.length() + (adUnitId == null ? 0 : adUnitId.length()) + (appKey == null ? 0 : appKey.length()));
    }
}
