/*
 * Turns service state callbacks into event logger records named SERVICE_STATE_DETECTED and
 * SERVICE_STATE_CHANGED. Subclasses supply the timestamp that goes with each record.
 */
package app.telephony.monitor;

import app.sms.EventRecord;
import app.sms.log.EventLogger;

public abstract class BaseServiceStateCallback implements ServiceStateCallback {
  public EventLogger logger;

  public BaseServiceStateCallback(EventLogger logger) {
      this.logger = logger;
  }

  @Override
  public void onServiceStateDetected2(InternalServiceState internalServiceState) {
    String msg = "onServiceStateDetected() called with: internalServiceState = [" + internalServiceState + "]";
    logEvent("SERVICE_STATE_DETECTED", internalServiceState);
  }

  public abstract long getTimestamp();

  @Override
  public void onServiceStateChanged2(InternalServiceState internalServiceState) {
    String msg = "onServiceStateChanged() called with: internalServiceState = [" + internalServiceState + "]";
    logEvent("SERVICE_STATE_CHANGED", internalServiceState);
  }

  /**
   * Logs STATE and the three NR fields in that order. The NR values may be null Integers and are
   * passed on as they are.
   */
  public final void logEvent(String eventType, InternalServiceState state) {
    EventRecord.EventField f1 = new EventRecord.EventField("STATE", state.state);
    EventRecord.EventField f2 = new EventRecord.EventField("NR_STATUS", state.nrStatus);
    EventRecord.EventField f3 = new EventRecord.EventField("NR_BEARER", state.nrBearer);
    EventRecord.EventField f4 = new EventRecord.EventField("NR_STATE", state.nrState);

    logger.logEvent(eventType, new EventRecord.EventField[]{f1, f2, f3, f4}, getTimestamp());
  }
}
