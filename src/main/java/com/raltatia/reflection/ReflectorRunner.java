package com.raltatia.reflection;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * Runs a reflector test on its own thread: sends numbered UDP probes to the reflector, which sends
 * each back with the time it got it and the address and port it saw the probe come from. From the
 * probes that came back in time it computes the round trips, losses and jitter.
 */
public class ReflectorRunner {
    /** Probe: sequence number (int) and send time (ns); the rest of the probe is padding. */
    public static final int HEADER = 12;

    public final Context context;
    public final SystemServiceProvider systemServiceProvider;
    public final ReflectorListener listener;

    public ReflectorRunner(Context context, SystemServiceProvider systemServiceProvider, ReflectorListener listener) {
        this.context = context;
        this.systemServiceProvider = systemServiceProvider;
        this.listener = listener;
    }

    /**
     * Returns at once; the listener is called later from the thread named "reflector".
     */
    public void start(final ReflectionConfig config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runProbes(config);
            }
        }, "reflector").start();
    }

    public void runProbes(ReflectionConfig config) {
        // Read before any probe is sent, so it names the network the run started on.
        String network = systemServiceProvider.getNetworkType();
        InetAddress address;
        DatagramSocket socket;
        try {
            // A failure to resolve, open or connect reports SOCKET_ERROR and sends nothing;
            // RuntimeException also covers a port out of range.
            address = InetAddress.getByName(config.host);
            socket = new DatagramSocket();
            socket.connect(address, config.port);
        } catch (IOException | RuntimeException e) {
            listener.onReflectionError(ReflectorListener.ReflectionStatus.SOCKET_ERROR);
            return;
        }
        int received = 0;
        // min starts at the largest double so the first reply sets it; last is -1 until a reply
        // has come.
        double sum = 0, min = Double.MAX_VALUE, max = 0, jitter = 0, last = -1;
        String seenAddress = null;
        int seenPort = 0;
        try {
            // One reply buffer reused for every probe; replies longer than 1500 bytes are cut to
            // it.
            byte[] reply = new byte[1500];
            for (int seq = 0; seq < config.count; seq++) {
                // A fresh zeroed buffer per probe; the bytes past the header are the padding.
                ByteBuffer probe = ByteBuffer.allocate(config.size);
                long sent = System.nanoTime();
                probe.putInt(seq).putLong(sent);
                socket.send(new DatagramPacket(probe.array(), probe.capacity()));
                // Each probe gets the full timeout, measured on the wall clock from its send.
                long deadline = System.currentTimeMillis() + config.timeout;
                // Waits for this probe's reflection; late ones of earlier probes are dropped.
                while (true) {
                    long wait = deadline - System.currentTimeMillis();
                    if (wait <= 0) {
                        break;
                    }
                    // Only the time left is waited, so stray packets do not stretch the deadline.
                    socket.setSoTimeout((int) wait);
                    DatagramPacket packet = new DatagramPacket(reply, reply.length);
                    try {
                        socket.receive(packet);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    ByteBuffer answer = ByteBuffer.wrap(reply, 0, packet.getLength());
                    // Skips replies shorter than header plus 11 bytes (receive time 8, address
                    // length 1, port 2), and replies echoing another probe's sequence or send
                    // time.
                    if (packet.getLength() < HEADER + 11 || answer.getInt() != seq || answer.getLong() != sent) {
                        continue;
                    }
                    // Round trip in ms from the monotonic nanoTime: 12,500,000 ns gives 12.5.
                    double rtt = (System.nanoTime() - sent) / 1e6;
                    answer.getLong(); // the reflector's receive time
                    // Address length is an unsigned byte, 0 to 255.
                    byte[] seen = new byte[answer.get() & 0xff];
                    answer.get(seen);
                    // Only the last accepted reply's address and port are kept.
                    seenAddress = new String(seen, "UTF-8");
                    // Port read unsigned: 0xffff gives 65535, not -1.
                    seenPort = answer.getShort() & 0xffff;
                    // Jitter needs two replies; the first only sets last. Example: last 10, rtt 14
                    // and jitter 0 give 0.25.
                    if (last >= 0) {
                        // Smoothed as RTP does (RFC 3550).
                        jitter += (Math.abs(rtt - last) - jitter) / 16;
                    }
                    last = rtt;
                    received++;
                    sum += rtt;
                    min = Math.min(min, rtt);
                    max = Math.max(max, rtt);
                    // One accepted reply ends the wait for this probe.
                    break;
                }
                // No pause after the last probe.
                if (seq + 1 < config.count && config.interval > 0) {
                    Thread.sleep(config.interval);
                }
            }
        } catch (IOException e) {
            // counted as lost below
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the replies counted so far are still reported.
            Thread.currentThread().interrupt();
        } finally {
            // Closed on every path once the socket was opened.
            socket.close();
        }
        // No reply, including a count of 0 or a run cut short, reports NO_RESPONSE instead of a
        // result.
        if (received == 0) {
            listener.onReflectionError(ReflectorListener.ReflectionStatus.NO_RESPONSE);
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("host", config.host);
            result.put("ip", address.getHostAddress());
            result.put("port", config.port);
            result.put("network", network);
            result.put("sent", config.count);
            result.put("received", received);
            // Probes never sent after an I/O error or interrupt also count as lost.
            result.put("lost", config.count - received);
            result.put("rtt_min_ms", min);
            // received is at least 1 here, so the average never divides by zero.
            result.put("rtt_avg_ms", sum / received);
            result.put("rtt_max_ms", max);
            result.put("jitter_ms", jitter);
            result.put("reflected_ip", seenAddress);
            result.put("reflected_port", seenPort);
        } catch (JSONException e) {
            // the values are plain numbers and strings
        }
        listener.onReflectionFinished(result);
    }
}
