package sdk.common.shared.lib.core.measurements.udp;

import java.nio.channels.DatagramChannel;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.common.shared.lib.core.utils.ConnectivityChecker;
import sdk.common.shared.lib.core.utils.PublicIpInfo;
import sdk.common.shared.lib.core.utils.RepeatingTask;

/** State of one UDP test run, shared by the caller, the send and the receive threads. */
public class UdpTestRunner {
    public final AtomicBoolean running = new AtomicBoolean();
    public final UdpConfig config;
    public final PublicIpInfo addressInfo;
    public final ConnectivityChecker networkMonitor;
    public final UdpEventLog eventLog = new UdpEventLog();
    public final PacketTracker packetTracker = new PacketTracker();
    public long timerInterval = 1000L;

    public Listener listener;
    public volatile long[] sentTimes;
    public volatile long[] receivedTimes;
    public volatile boolean networkChanged;
    public volatile long lastReceivedTime;
    public RepeatingTask timer;
    public CountDownLatch latch;
    public DatagramChannel channel;
    public String ipAddress;
    public long startTime;

    public UdpTestRunner(PublicIpInfo addressInfo, ConnectivityChecker networkMonitor, UdpConfig config) {
        this.addressInfo = addressInfo;
        this.networkMonitor = networkMonitor;
        this.config = config;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A START entry begins a new run, so the counts and last receive time are cleared first.
     * Otherwise the previous run's packets would be counted into this one.
     */
    public void logEvent(String name) {
        if ("START".equals(name)) {
            packetTracker.reset();
            lastReceivedTime = 0L;
        }
        eventLog.log(name);
    }

    /** Packets sent so far and the network, for error entries. */
    public String getState() {
        return "sent=" + packetTracker.packetsSent + " network=" + networkMonitor.currentNetwork();
    }

    /**
     * Joins with commas and no trailing comma: {120, 135, 0} gives "120,135,0". An empty array
     * gives an empty string.
     */
    public String formatTimes(long[] times) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(times[i]);
        }
        return builder.toString();
    }

    /** Stamps each sent packet's slot. */
    public class SendCallback {
        /**
         * seq indexes sentTimes directly, so sentTimes must be allocated before sending and hold a
         * slot for every sequence number.
         */
        public void onSent(int seq, long offset) {
            sentTimes[seq] = offset;
        }

        /**
         * The error entry carries the packets sent so far and the network at the time of the
         * failure.
         */
        public void onError(Exception e) {
            eventLog.onError(e, getState());
        }
    }

    public interface Listener {
        void onStart();

        void onNetworkStateChanged(UdpNetworkState networkState);

        void onNetworkStateUpdated(UdpNetworkState networkState);

        void onStop(UdpTestResult result);
    }
}
