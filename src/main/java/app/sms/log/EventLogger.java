package app.sms.log;

import app.sms.EventRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The event log of one speed test phase; the phase's monitors and threads write to it.
 */
public class EventLogger {
    /**
     * Guarded by this logger's lock, so touch it only through the synchronized methods.
     */
    public final List<EventRecord> events = new ArrayList<>();

    public synchronized void logEvent(String event, EventRecord.EventField[] fields, long time) {
        events.add(new EventRecord(event, fields, time));
    }

    /**
     * The lock is taken inside logEvent. A null exception logs MESSAGE=null.
     */
    public void logException(Exception exception, long time) {
        logEvent("EXCEPTION", new EventRecord.EventField[]{
                new EventRecord.EventField("MESSAGE", String.valueOf(exception))}, time);
    }

    public synchronized void clear() {
        events.clear();
    }

    /** The events in order, separated by ";". */
    public synchronized String getEventLog() {
        // An empty log gives "". Two events give, for example, "A:0;B:15".
        StringBuilder builder = new StringBuilder();
        for (EventRecord record : events) {
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(record);
        }
        return builder.toString();
    }
}
