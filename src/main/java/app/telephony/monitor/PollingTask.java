/*
 * Runs on the detector's thread. It reports the first reading as detected, then polls every 300 ms
 * until the thread is interrupted.
 */
package app.telephony.monitor;

/**
 * Polls the current network and notifies the detector's listener when it changes.
 *
 */
public class PollingTask implements Runnable {
  public final NetworkDetector detector;

  public PollingTask(NetworkDetector detector) {
    this.detector = detector;
  }

  @Override
  public void run() {
    NetworkType lastState = detector.provider.getCurrentNetwork();
    if (detector.listener != null) {
      detector.listener.onNetworkDetected2(lastState);
    }

    while (!Thread.currentThread().isInterrupted()) {
      NetworkType currentState = detector.provider.getCurrentNetwork();

      if (detector.hasChanged(lastState, currentState)) {
        // lastState moves only when a change is found, so each poll is compared with the last
        // reported state.
        lastState = currentState;
        if (detector.listener != null) {
          detector.listener.onNetworkChanged2(currentState);
        }
      }
      ThreadUtils.sleep(300L);
    }
  }
}
