package com.raltatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands for the measurement SDK's API server (its apiUrl) and data server (its dataUrl), on
 * 127.0.0.1. The clients come from a data file, one "clientId hmacKeyHex secret" per line.
 * POST /android/v3/{path} (X-CLIENT-ID, X-hmac = hex HMAC-SHA256 of the body, optional gzip) keeps
 * each report of {"installation":{...},"reports":[...]} under the installation's DEVICE_ID_TIME;
 * a wrong signature is refused with 403, an unknown client with 401. POST /forget-me/
 * (X-CLIENT-ID, X-CLIENT-SECRET) drops what is kept for the body's device_id_time.
 */
public final class MeasurementServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String[]> clients = new ConcurrentHashMap<>();
    // DEVICE_ID_TIME -> reports, each with the upload path under "path"
    private final Map<String, List<JsonObject>> reports = new ConcurrentHashMap<>();

    public MeasurementServer(Path clientsFile) throws IOException {
        for (String line : Files.readAllLines(clientsFile, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 3) {
                clients.put(parts[0], new String[]{parts[1], parts[2]});
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/android/v3/", this::upload);
        server.createContext("/forget-me/", this::forgetMe);
        server.start();
    }

    /** Base URL, with a trailing slash, for apiUrl and dataUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The reports kept for a device. */
    public List<JsonObject> reports(String deviceIdTime) {
        return new ArrayList<>(reports.getOrDefault(deviceIdTime, new ArrayList<>()));
    }

    private void upload(HttpExchange exchange) throws IOException {
        String[] client = clients.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-CLIENT-ID")));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!"POST".equals(exchange.getRequestMethod()) || client == null) {
            reply(exchange, 401, "{\"error\":\"unknown client\"}");
            return;
        }
        if (!hmacHex(body, client[0]).equalsIgnoreCase(String.valueOf(exchange.getRequestHeaders().getFirst("X-hmac")))) {
            reply(exchange, 403, "{\"error\":\"bad signature\"}");
            return;
        }
        InputStream in = new ByteArrayInputStream(body);
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        JsonObject payload;
        try {
            payload = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            reply(exchange, 400, "{\"error\":\"bad body\"}");
            return;
        }
        String path = exchange.getRequestURI().getPath().substring("/android/v3/".length());
        String device = payload.getAsJsonObject("installation").get("DEVICE_ID_TIME").getAsString();
        JsonArray rows = payload.getAsJsonArray("reports");
        List<JsonObject> kept = reports.computeIfAbsent(device, d -> new ArrayList<>());
        synchronized (kept) {
            for (JsonElement row : rows) {
                JsonObject report = row.getAsJsonObject().deepCopy();
                report.addProperty("path", path);
                kept.add(report);
            }
        }
        reply(exchange, 200, "{\"accepted\":" + rows.size() + "}");
    }

    private void forgetMe(HttpExchange exchange) throws IOException {
        String[] client = clients.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-CLIENT-ID")));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (client == null || !client[1].equals(exchange.getRequestHeaders().getFirst("X-CLIENT-SECRET"))) {
            reply(exchange, 401, "{\"error\":\"unknown client\"}");
            return;
        }
        String device;
        try {
            device = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                    .get("device_id_time").getAsString();
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"error\":\"bad body\"}");
            return;
        }
        List<JsonObject> dropped = reports.remove(device);
        reply(exchange, 200, "{\"deleted\":" + (dropped == null ? 0 : dropped.size()) + "}");
    }

    private static String hmacHex(byte[] body, String hexKey) {
        try {
            byte[] key = new byte[hexKey.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
