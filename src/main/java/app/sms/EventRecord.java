package app.sms;

/**
 * One entry of a test's event log: the event's name, its fields and its time (ms since the test's
 * start).
 */
public class EventRecord {
    public final String event;
    public final EventField[] fields;
    public final long time;

    public EventRecord(String event, EventField[] fields, long time) {
        this.event = event;
        this.fields = fields;
        this.time = time;
    }

    @Override
    public String toString() {
        // The event must not be null, because StringBuilder(String) throws on it. For example,
        // PING at 120 with RTT=35 gives "PING:120,RTT=35".
        StringBuilder builder = new StringBuilder(event).append(':').append(time);
        // With no fields, only "event:time" is written.
        if (fields != null) {
            for (EventField field : fields) {
                // A null value prints as "null".
                builder.append(',').append(field.name).append('=').append(field.value);
            }
        }
        return builder.toString();
    }

    /** A named value of an event. */
    public static class EventField {
        public final String name;
        public final Object value;

        public EventField(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }
}
