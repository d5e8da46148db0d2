package com.elnezo.collector;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands for the consent SDK's collector (https://in.collector.example), on 127.0.0.1.
 * POST /devices/{gaid}/permissions/{appspecific|locationservices}/platform/ANDROID/package/{pkg}
 * with header x-beintoo-auth records the JSON body for that device and package;
 * GET /bea/echo answers {"ip": the caller's address}.
 */
public final class CollectorServer implements AutoCloseable {

    private final HttpServer server;
    // "gaid/package" -> bodies in the order received
    private final Map<String, List<JsonObject>> consents = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> locationStatuses = new ConcurrentHashMap<>();

    public CollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/devices/", this::device);
        server.createContext("/bea/echo", this::echo);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<JsonObject> consents(String gaid, String packageName) {
        return consents.getOrDefault(gaid + "/" + packageName, new ArrayList<>());
    }

    public List<JsonObject> locationStatuses(String gaid, String packageName) {
        return locationStatuses.getOrDefault(gaid + "/" + packageName, new ArrayList<>());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void device(HttpExchange exchange) throws IOException {
        // "", devices, gaid, permissions, kind, platform, ANDROID, package, pkg
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (!"POST".equals(exchange.getRequestMethod()) || parts.length != 9
                || !"permissions".equals(parts[3]) || !"platform".equals(parts[5])
                || !"ANDROID".equals(parts[6]) || !"package".equals(parts[7])) {
            answer(exchange, 404, "{}");
            return;
        }
        Map<String, List<JsonObject>> records =
            "appspecific".equals(parts[4]) ? consents : "locationservices".equals(parts[4]) ? locationStatuses : null;
        String auth = exchange.getRequestHeaders().getFirst("x-beintoo-auth");
        if (records == null || auth == null || auth.isEmpty()) {
            answer(exchange, records == null ? 404 : 401, "{}");
            return;
        }
        JsonObject body;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            answer(exchange, 400, "{}");
            return;
        }
        records.computeIfAbsent(parts[2] + "/" + parts[8], k -> new CopyOnWriteArrayList<>()).add(body);
        answer(exchange, 200, "{}");
    }

    private void echo(HttpExchange exchange) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        answer(exchange, "GET".equals(exchange.getRequestMethod()) ? 200 : 405, body.toString());
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
