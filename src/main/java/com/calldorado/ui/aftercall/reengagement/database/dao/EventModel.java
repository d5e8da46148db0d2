package com.calldorado.ui.aftercall.reengagement.database.dao;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A call event kept for the re-engagement cards.
 */
public class EventModel {

    public enum Status {UNKNOWN, SEEN, DISMISSED}

    /** The screen an event came from. */
    public enum ScreenType {COMPLETED, SEARCH, AUTOSUGGEST, MISSED, REDIAL, UNKNOWN}

    public enum EventType {PHONECALL, SPAM}

    /**
     * SimpleDateFormat keeps state between calls, so this shared instance must be used by one
     * thread at a time. The 'Z' is literal text, so the text is only UTC if the format's zone is
     * UTC.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    final Status status;
    final ScreenType screenType;
    final boolean seen;
    final boolean stale;
    final boolean business;
    final EventType type;
    final String timestamp;
    final String callType;
    final String phoneNumber;

    /**
     * An event built from a status has no screen, and it is stored with screen NULL.
     */
    public EventModel(Status status, boolean seen, boolean stale, boolean business, EventType type,
                      String timestamp, String callType, String phoneNumber) {
        this.status = status;
        this.screenType = null;
        this.seen = seen;
        this.stale = stale;
        this.business = business;
        this.type = type;
        this.timestamp = timestamp;
        this.callType = callType;
        this.phoneNumber = phoneNumber;
    }

    /** An event reported from a screen, e.g. a number marked as spam. */
    public EventModel(ScreenType screenType, boolean seen, boolean stale, boolean business, EventType type,
                      String timestamp, String callType, String phoneNumber) {
        // An event from a screen always has status UNKNOWN.
        this.status = Status.UNKNOWN;
        this.screenType = screenType;
        this.seen = seen;
        this.stale = stale;
        this.business = business;
        this.type = type;
        this.timestamp = timestamp;
        this.callType = callType;
        this.phoneNumber = phoneNumber;
    }
}
