package sdk.common.shared.lib.core.measurements.udp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import sdk.common.shared.lib.core.utils.Clock;

/**
 * Sends packetCount packets of payloadSize bytes at targetSendKbps. A packet starts with its
 * sequence number (int) and the echo factor (byte) the server is asked for; byte 5 is the copy
 * index the server fills in.
 */
public class DefaultUdpSender implements UdpSender {
    public static final int HEADER_SIZE = 6;

    public final UdpConfig config;
    public final DatagramChannel channel;
    public final UdpTestRunner.SendCallback callback;
    public final PacketTracker packetTracker;

    public DefaultUdpSender(UdpConfig config, DatagramChannel channel, UdpTestRunner.SendCallback callback,
                            PacketTracker packetTracker) {
        this.config = config;
        this.channel = channel;
        this.callback = callback;
        this.packetTracker = packetTracker;
    }

    /** Time between two packets for the target rate, in nanoseconds; 0 without pacing. */
    public long gapNanos() {
        if (config.targetSendKbps <= 0) {
            return 0L;
        }
        // Bits per packet over kbps gives microseconds, times 1000 nanoseconds. Example: 100 bytes
        // at 100 kbps is 800 * 1,000,000 / 100 = 8,000,000 ns.
        return Math.max(config.payloadSize, HEADER_SIZE) * 8L * 1_000_000L / config.targetSendKbps;
    }

    @Override
    public void send(long startTime) {
        long gap = gapNanos();
        long begin = System.nanoTime();
        // At least the 6-byte header, even when payloadSize is smaller.
        ByteBuffer buffer = ByteBuffer.allocate(Math.max(config.payloadSize, HEADER_SIZE));
        for (int seq = 0; seq < config.packetCount; seq++) {
            // Due times count from begin, not from the last send, so one late packet does not push
            // back the rest.
            long due = begin + seq * gap;
            long wait = due - System.nanoTime();
            if (wait > 0) {
                try {
                    // sleep takes millis plus a nanosecond remainder: 8,500,000 ns is 8 ms and
                    // 500,000 ns.
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // Stops sending; SendTask still marks sending as done.
                    return;
                }
            }
            buffer.clear();
            // Only the low 8 bits of echoFactor are sent; the copy byte goes out as 0.
            buffer.putInt(seq).put((byte) config.echoFactor).put((byte) 0);
            // Position at capacity so flip covers the whole buffer, padding included.
            buffer.position(buffer.capacity());
            buffer.flip();
            try {
                channel.write(buffer);
                // Stamped with the same Clock the receiver uses, so both offsets from startTime
                // compare.
                long now = Clock.now();
                packetTracker.onSent(now);
                callback.onSent(seq, now - startTime);
            } catch (IOException e) {
                // A refused or closed port loses this packet; the rest are still sent.
                callback.onError(e);
                // A closed channel ends sending; other I/O errors skip to the next packet.
                if (!channel.isOpen()) {
                    return;
                }
            }
        }
    }
}
