package sdk.common.shared.lib.core.measurements.udp;

import sdk.common.shared.lib.core.utils.Clock;

/** The events of one test run as "time:NAME" entries separated by ";". */
public class UdpEventLog {
    private final StringBuilder events = new StringBuilder();

    public synchronized void reset() {
        events.setLength(0);
    }

    public synchronized void log(String name) {
        if (events.length() > 0) {
            events.append(';');
        }
        // Example: two entries read "1200:SEND_DONE;3400:RECEIVE_TIMEOUT".
        events.append(Clock.now()).append(':').append(name);
    }

    public void onError(Exception e, String state) {
        // Goes through log, which holds the lock.
        log("ERROR " + e.getClass().getSimpleName() + " " + state);
    }

    public synchronized String getEvents() {
        return events.toString();
    }
}
