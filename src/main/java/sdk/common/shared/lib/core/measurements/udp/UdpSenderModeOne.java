package sdk.common.shared.lib.core.measurements.udp;

import java.nio.channels.DatagramChannel;

/** Sender mode 1: all packets at once, without pacing. */
public class UdpSenderModeOne extends DefaultUdpSender {
    public UdpSenderModeOne(UdpConfig config, DatagramChannel channel, UdpTestRunner.SendCallback callback,
                            PacketTracker packetTracker) {
        super(config, channel, callback, packetTracker);
    }

    @Override
    public long gapNanos() {
        // Zero gap: every due time is begin, so no packet waits, whatever targetSendKbps is.
        return 0L;
    }
}
