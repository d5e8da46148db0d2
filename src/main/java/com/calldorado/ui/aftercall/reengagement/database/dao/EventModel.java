package com.calldorado.ui.aftercall.reengagement.database.dao;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A call event kept for the re-engagement cards.
 */
public class EventModel {

    public enum Status {UNKNOWN, SEEN, DISMISSED}

    public enum EventType {PHONECALL}

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    final Status status;
    final boolean seen;
    final boolean stale;
    final boolean business;
    final EventType type;
    final String timestamp;
    final String callType;
    final String phoneNumber;

    public EventModel(Status status, boolean seen, boolean stale, boolean business, EventType type,
                      String timestamp, String callType, String phoneNumber) {
        this.status = status;
        this.seen = seen;
        this.stale = stale;
        this.business = business;
        this.type = type;
        this.timestamp = timestamp;
        this.callType = callType;
        this.phoneNumber = phoneNumber;
    }
}
