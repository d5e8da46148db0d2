package com.raltatia.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stands for the reflection test's reflector, on 127.0.0.1 (UDP). Each probe (sequence number and
 * send time, 12 bytes, then padding) is sent back with the time it came in (ms) and the address
 * and port it came from (length-prefixed address text, then the port).
 */
public final class ReflectorServer implements AutoCloseable {
    private final DatagramSocket socket;

    public ReflectorServer() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, "reflector");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void serve() {
        byte[] data = new byte[1500];
        while (!socket.isClosed()) {
            try {
                DatagramPacket probe = new DatagramPacket(data, data.length);
                socket.receive(probe);
                if (probe.getLength() < 12) {
                    continue;
                }
                byte[] from = probe.getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8);
                ByteBuffer reply = ByteBuffer.allocate(12 + 8 + 1 + from.length + 2);
                reply.put(data, 0, 12).putLong(System.currentTimeMillis())
                        .put((byte) from.length).put(from).putShort((short) probe.getPort());
                socket.send(new DatagramPacket(reply.array(), reply.capacity(), probe.getSocketAddress()));
            } catch (IOException e) {
                // closed: the loop ends
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
