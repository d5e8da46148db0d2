package com.raltatia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands for the speed test's servers, a JDK HTTP server on 127.0.0.1: GET /download?size=N sends
 * N bytes (the pattern file repeated), POST /upload reads the body and answers the number of bytes
 * it got, GET /latency answers the server's time in ms. Bodies go both ways at the link speed it
 * is given (kbit/s). Each request has its own thread.
 */
public final class SpeedTestServer implements AutoCloseable {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final byte[] pattern;
    private final AtomicLong uploaded = new AtomicLong();
    private final long kbps;

    public SpeedTestServer(Path patternFile, long kbps) throws IOException {
        this.kbps = kbps;
        pattern = Files.readAllBytes(patternFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/download", this::download);
        server.createContext("/upload", this::upload);
        server.createContext("/latency", this::latency);
        server.setExecutor(executor);
        server.start();
    }

    /** Base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Bytes received by all uploads. */
    public long uploadedBytes() {
        return uploaded.get();
    }

    private void download(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        long size = query != null && query.startsWith("size=") ? Long.parseLong(query.substring(5)) : 0L;
        exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
        long start = System.nanoTime();
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] block = new byte[8192];
            for (int i = 0; i < block.length; i++) {
                block[i] = pattern[i % pattern.length];
            }
            for (long sent = 0; sent < size; ) {
                int count = (int) Math.min(block.length, size - sent);
                out.write(block, 0, count);
                sent += count;
                pace(start, sent);
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading, or the server stops
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        long count = 0;
        long start = System.nanoTime();
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                count += read;
                pace(start, count);
            }
        } catch (InterruptedException e) {
            return;
        }
        uploaded.addAndGet(count);
        answer(exchange, Long.toString(count));
    }

    private void latency(HttpExchange exchange) throws IOException {
        answer(exchange, Long.toString(System.currentTimeMillis()));
    }

    /** Waits until bytes fit the link speed since start. */
    private void pace(long start, long bytes) throws InterruptedException {
        long due = start + bytes * 8L * 1000000L / kbps;
        long wait = due - System.nanoTime();
        if (wait > 0) {
            Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
        }
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }
}
