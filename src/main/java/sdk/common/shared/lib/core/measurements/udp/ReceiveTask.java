package sdk.common.shared.lib.core.measurements.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import sdk.common.shared.lib.core.utils.Clock;

/**
 * Receives the echoes and stamps their slot (sequence * echoFactor + copy). It stops when every
 * slot is filled, or when sending is over and nothing came for the config's timeout; unfilled
 * slots stay -1 and count as lost.
 */
public class ReceiveTask implements Runnable {
    public final UdpTestRunner runner;
    public final DatagramChannel channel;
    public final byte[] testId;
    public final long startTime;

    public ReceiveTask(UdpTestRunner runner, DatagramChannel channel, byte[] testId, long startTime) {
        this.runner = runner;
        this.channel = channel;
        this.testId = testId;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        UdpConfig config = runner.config;
        long[] received = runner.receivedTimes;
        int filled = 0;
        // Room for an echo up to 16 bytes longer than what was sent; longer ones are cut.
        byte[] data = new byte[Math.max(config.payloadSize, DefaultUdpSender.HEADER_SIZE) + 16];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        try {
            // The short receive timeout makes the loop check its stop conditions about every 100
            // ms.
            channel.socket().setSoTimeout(100);
            while (filled < received.length && channel.isOpen()) {
                PacketTracker tracker = runner.packetTracker;
                // Idle time counts from the later of last send and last receipt. Example:
                // timeoutMs 2000 and last receipt at 5000 stop once now passes 7000.
                if (tracker.sendingDone && Clock.now() - Math.max(tracker.lastSentTime, runner.lastReceivedTime)
                        > config.timeoutMs) {
                    runner.logEvent("RECEIVE_TIMEOUT");
                    break;
                }
                try {
                    channel.socket().receive(packet);
                } catch (SocketTimeoutException | PortUnreachableException e) {
                    continue;
                }
                // Stamped right after receipt, before parsing.
                long now = Clock.now();
                if (packet.getLength() < DefaultUdpSender.HEADER_SIZE) {
                    continue;
                }
                ByteBuffer buffer = ByteBuffer.wrap(data, 0, packet.getLength());
                int seq = buffer.getInt();
                buffer.get();
                // The copy index is a signed byte; negative values are dropped below.
                int copy = buffer.get();
                // Example: echoFactor 3, seq 4 and copy 2 give slot 14.
                int slot = seq * config.echoFactor + copy;
                // Out-of-range slots and repeats of a filled slot are skipped, so filled counts
                // each slot once.
                if (seq < 0 || copy < 0 || copy >= config.echoFactor || slot >= received.length || received[slot] != -1L) {
                    continue;
                }
                received[slot] = now - startTime;
                // Pushes back the idle timeout checked at the loop's top.
                runner.lastReceivedTime = now;
                filled++;
            }
        } catch (IOException e) {
            // An I/O error ends receiving and is logged with the runner's state.
            runner.eventLog.onError(e, runner.getState());
        } finally {
            // Counted down on every exit, so whoever waits on the latch is released.
            runner.latch.countDown();
        }
    }
}
