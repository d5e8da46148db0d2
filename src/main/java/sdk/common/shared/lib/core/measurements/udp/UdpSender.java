package sdk.common.shared.lib.core.measurements.udp;

/** Sends the test's packets; returns when all are sent. */
public interface UdpSender {
    /**
     * startTime is the origin for the send offsets passed to the callback.
     */
    void send(long startTime);
}
