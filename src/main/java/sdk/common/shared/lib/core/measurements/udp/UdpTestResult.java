package sdk.common.shared.lib.core.measurements.udp;

/**
 * Outcome of a UDP test. The times are comma-separated offsets from the start in ms, -1 for none;
 * packetsReceived counts the received slots, packetsLost the empty ones.
 */
public class UdpTestResult {
    public final String testName;
    public final int echoFactor;
    public final int payloadSize;
    public final int packetsSent;
    public final int targetSendKbps;
    public final String providerName;
    public final String host;
    public final String ip;
    public final String sentTimes;
    public final String receivedTimes;
    public final String traffic;
    public final boolean networkChanged;
    public final String events;
    public final int packetsReceived;
    public final int packetsLost;

    public UdpTestResult(Builder builder) {
        testName = builder.testName;
        echoFactor = builder.echoFactor;
        payloadSize = builder.payloadSize;
        packetsSent = builder.packetsSent;
        targetSendKbps = builder.targetSendKbps;
        providerName = builder.providerName;
        host = builder.host;
        ip = builder.ip;
        sentTimes = builder.sentTimes;
        receivedTimes = builder.receivedTimes;
        traffic = builder.traffic;
        networkChanged = builder.networkChanged;
        events = builder.events;
        // The counts come from receivedTimes, not the builder. Example: "12,-1,30" gives 2
        // received and 1 lost.
        int received = 0;
        int lost = 0;
        // Null or empty times give 0 received and 0 lost.
        if (receivedTimes != null && !receivedTimes.isEmpty()) {
            for (String time : receivedTimes.split(",")) {
                // Any entry other than exactly "-1" counts as received, even a blank one.
                if ("-1".equals(time)) {
                    lost++;
                } else {
                    received++;
                }
            }
        }
        packetsReceived = received;
        packetsLost = lost;
    }

    @Override
    public String toString() {
        return "UdpTestResult{" + testName + ", sent=" + packetsSent + ", received=" + packetsReceived
                + ", lost=" + packetsLost + ", networkChanged=" + networkChanged + '}';
    }

    /**
     * Plain public fields; the constructor reads them once.
     */
    public static class Builder {
        public String testName;
        public int echoFactor;
        public int payloadSize;
        public int packetsSent;
        public int targetSendKbps;
        public String providerName;
        public String host;
        public String ip;
        public String sentTimes;
        public String receivedTimes;
        public String traffic;
        public boolean networkChanged;
        public String events;
    }
}
