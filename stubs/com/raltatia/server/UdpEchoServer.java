package com.raltatia.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stands for the UDP test's echo server, on 127.0.0.1. Each packet is sent back as many times as
 * its byte 4 (the echo factor) asks, with byte 5 set to the copy index.
 */
public final class UdpEchoServer implements AutoCloseable {
    private final DatagramSocket socket;
    private final Thread thread;

    public UdpEchoServer() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        thread = new Thread(this::serve, "udp-echo");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void serve() {
        byte[] data = new byte[65535];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        while (!socket.isClosed()) {
            try {
                packet.setLength(data.length);
                socket.receive(packet);
                if (packet.getLength() < 6) {
                    continue;
                }
                int copies = data[4] & 0xff;
                for (int copy = 0; copy < copies; copy++) {
                    data[5] = (byte) copy;
                    socket.send(new DatagramPacket(data, packet.getLength(), packet.getSocketAddress()));
                }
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
