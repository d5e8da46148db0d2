package sdk.common.shared.lib.core.measurements.udp;

import java.nio.channels.DatagramChannel;

/** Sender mode 2: paced at the target rate counting the whole packet, header included. */
public class UdpSenderModeTwo extends DefaultUdpSender {
    public UdpSenderModeTwo(UdpConfig config, DatagramChannel channel, UdpTestRunner.SendCallback callback,
                            PacketTracker packetTracker) {
        super(config, channel, callback, packetTracker);
    }

    /**
     * Example: a 100-byte payload at 100 kbps counts 128 bytes, 1024 bits, a gap of 10,240,000 ns
     * instead of 8,000,000.
     */
    @Override
    public long gapNanos() {
        if (config.targetSendKbps <= 0) {
            return 0L;
        }
        // IPv4 (20) and UDP (8) headers on top of the payload
        return (Math.max(config.payloadSize, HEADER_SIZE) + 28) * 8L * 1_000_000L / config.targetSendKbps;
    }
}
