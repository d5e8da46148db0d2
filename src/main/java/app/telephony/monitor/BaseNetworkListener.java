/*
 * Turns network detection and network change callbacks into event logger records named
 * NETWORK_DETECTED and NETWORK_CHANGED. Subclasses supply the timestamp that goes with each
 * record.
 */
package app.telephony.monitor;

import app.sms.EventRecord;
import app.sms.log.EventLogger;

public abstract class BaseNetworkListener implements NetworkListener {
    public EventLogger logger;

    public BaseNetworkListener(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onNetworkDetected2(NetworkType currentState) {
        String msg = "onNetworkDetected() called with: networkType = [" + currentState + "]";
        logEvent("NETWORK_DETECTED", currentState);
    }

    /**
     * Supplies the time stamped on each logged event; it is read once per event.
     */
    public abstract long getTimestamp();

    @Override
    public void onNetworkChanged2(NetworkType currentState) {
        String msg = "onNetworkChanged() called with: networkType = [" + currentState + "]";
        logEvent("NETWORK_CHANGED", currentState);
    }

    /**
     * Logs two fields, TYPE then SUBTYPE, read from state, which must not be null.
     */
    public final void logEvent(String eventType, NetworkType state) {
        EventRecord.EventField f1 = new EventRecord.EventField("TYPE", state.type);
        EventRecord.EventField f2 = new EventRecord.EventField("SUBTYPE", state.subtype);
        logger.logEvent(eventType, new EventRecord.EventField[]{f1, f2}, getTimestamp());
    }
}
