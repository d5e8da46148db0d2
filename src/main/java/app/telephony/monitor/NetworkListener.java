/*
 * Receives the first network reading and every later change from PollingTask.
 */
package app.telephony.monitor;

public interface NetworkListener {
  void onNetworkDetected2(NetworkType currentState);

  void onNetworkChanged2(NetworkType currentState);
}
