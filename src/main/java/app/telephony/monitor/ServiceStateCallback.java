package app.telephony.monitor;

/**
 * Listener for a change in the service state.
 *
 */
public interface ServiceStateCallback {
  /**
   * Called for the first service state after each start.
   */
  void onServiceStateDetected2(InternalServiceState internalServiceState);

  /**
   * Called when a later service state differs from the previous one.
   */
  void onServiceStateChanged2(InternalServiceState internalServiceState);
}
