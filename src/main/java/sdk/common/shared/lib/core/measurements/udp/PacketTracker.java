package sdk.common.shared.lib.core.measurements.udp;

/** What the receiver needs of the sender: whether it is done, and when it last sent. */
public class PacketTracker {
    /**
     * Volatile so the receiving thread sees the sender's updates without locking.
     */
    public volatile boolean sendingDone;
    public volatile long lastSentTime;
    public volatile int packetsSent;

    public void onSent(long time) {
        lastSentTime = time;
        packetsSent++;
    }

    public void reset() {
        sendingDone = false;
        lastSentTime = 0L;
        packetsSent = 0;
    }
}
