package com.calldorado.stats;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stat events taken from the database to be sent in one request.
 */
public class StatBatch {

    public enum StatStatus {STATUS_SUCCESS, STATUS_FAIL}

    private final List<StatEvent> events = new ArrayList<>();
    /**
     * Null until set. StatsDatabase.update treats anything but STATUS_SUCCESS, null included, as a
     * failure.
     */
    private StatStatus status;

    void add(StatEvent event) {
        events.add(event);
    }

    List<StatEvent> getEvents() {
        return events;
    }

    public boolean isEmpty() {
        return events.isEmpty();
    }

    public int size() {
        return events.size();
    }

    public StatStatus getStatus() {
        return status;
    }

    public void setStatus(StatStatus status) {
        this.status = status;
    }

    /**
     * Exact, case-sensitive match on the event name.
     */
    public boolean containsEvent(String event) {
        for (StatEvent statEvent : events) {
            if (statEvent.getEvent().equals(event)) {
                return true;
            }
        }
        return false;
    }

    /** The form field "stats": a JSON array of the events. */
    public String getEventsString() {
        // The result starts with "&", so it goes after getRequestPrefix. The whole array is
        // URL-encoded as one value, and a null ad unit is sent as "".
        JSONArray array = new JSONArray();
        try {
            for (StatEvent statEvent : events) {
                array.put(new JSONObject().put("event", statEvent.getEvent())
                        .put("timestamp", statEvent.getTimestamp())
                        .put("adunit", statEvent.getAdUnitId() == null ? "" : statEvent.getAdUnitId()));
            }
            return "&stats=" + URLEncoder.encode(array.toString(), "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Ids are joined by commas, e.g. "4,5,9"; events not read from the database show -1.
        StringBuilder ids = new StringBuilder();
        for (StatEvent statEvent : events) {
            ids.append(ids.length() == 0 ? "" : ",").append(statEvent.getId());
        }
        return ids.toString();
    }
}
