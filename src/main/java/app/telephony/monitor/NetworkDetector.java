/*
 * Owns one background polling thread that runs a PollingTask reading from the provider and
 * reporting to the listener. startPolling and stopPolling can be called repeatedly, and at most
 * one live poller is kept.
 */
package app.telephony.monitor;

public class NetworkDetector {
  public Thread pollingThread;
  public NetworkListener listener;
  public NetworkStateProvider provider;

  public NetworkDetector(NetworkStateProvider source, NetworkListener listener) {
    this.provider = source;
    this.listener = listener;
  }

  public NetworkDetector(NetworkStateProvider source) {
    this(source, null);
  }

  /**
   * A change is any difference in type or subtype.
   */
  public boolean hasChanged(NetworkType lastState, NetworkType currentState) {
    return !(lastState.type == currentState.type) || !(lastState.subtype == currentState.subtype);
  }

  /**
   * Interrupts a live polling thread and returns whether one was running; false means nothing was
   * stopped.
   */
  public boolean stopPolling() {
    boolean started = pollingThread != null && pollingThread.isAlive();
    if (started) {
      pollingThread.interrupt();
    }
    return started;
  }

  /**
   * Starts a fresh thread unless the current one is alive and not interrupted, and returns true
   * when it started one.
   */
  public boolean startPolling() {
    boolean inactive = pollingThread == null || !pollingThread.isAlive() || pollingThread.isInterrupted();

    if (inactive) {
      pollingThread = new Thread(new PollingTask(this));
      pollingThread.setName("CONTINUOUS_NETWORK_DETECTOR_THREAD");
      pollingThread.start();
    }
    return inactive;
  }
}
