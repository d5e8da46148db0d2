package com.calldorado.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for the after-call SDK's servers, on 127.0.0.1, answering from a data file
 * (sdk-data.json: accounts with their apps and config values, and the numbers a search finds).
 * POST /request, a JSON request with "action": "search" looks up "phone" and answers a search
 * item (ret 0 with the number's entry, or ret 1 and no entries); any other action is a config
 * request of an account and app: ret 0 with a session token, the stats URL of this server and the
 * account's config values, or ret 14 for an unknown account.
 * POST /stats, form fields apid, clid, package, count and stats (a JSON array of events): 200 and
 * the events kept when apid is an app of the data file, else 403.
 */
public final class SdkServer implements AutoCloseable {

    private final HttpServer server;
    private final JsonObject data;
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    public final List<JsonObject> stats = new CopyOnWriteArrayList<>();

    public SdkServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/request", this::request);
        server.createContext("/stats", this::stats);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void request(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        requests.add(request);
        JsonObject item = "search".equals(string(request, "action")) ? search(string(request, "phone")) : config(request);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        answer(exchange, 200, reply.toString());
    }

    private JsonObject config(JsonObject request) {
        JsonObject item = new JsonObject();
        item.addProperty("type", "config");
        JsonObject account = data.getAsJsonObject("accounts").getAsJsonObject(String.valueOf(string(request, "accountId")));
        if (account == null || !account.getAsJsonArray("apps").contains(request.get("appId"))) {
            item.addProperty("ret", 14);
            return item;
        }
        item.addProperty("ret", 0);
        item.addProperty("sessionToken", UUID.randomUUID().toString());
        item.addProperty("statsUrl", url() + "stats");
        for (Map.Entry<String, JsonElement> value : account.getAsJsonObject("config").entrySet()) {
            item.add(value.getKey(), value.getValue());
        }
        return item;
    }

    private JsonObject search(String phone) {
        JsonObject item = new JsonObject();
        item.addProperty("type", "search");
        JsonArray entries = new JsonArray();
        JsonObject found = phone == null ? null : data.getAsJsonObject("numbers").getAsJsonObject(phone);
        if (found != null) {
            JsonObject entry = found.deepCopy();
            JsonArray phones = new JsonArray();
            phones.add(phone);
            entry.add("phones", phones);
            entries.add(entry);
        }
        item.addProperty("ret", found == null ? 1 : 0);
        item.addProperty("phone", phone);
        item.add("items", entries);
        return item;
    }

    private void stats(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        boolean known = false;
        for (Map.Entry<String, JsonElement> account : data.getAsJsonObject("accounts").entrySet()) {
            known |= account.getValue().getAsJsonObject().getAsJsonArray("apps").contains(new JsonPrimitive(String.valueOf(form.get("apid"))));
        }
        if (!known || form.get("stats") == null) {
            answer(exchange, 403, "unknown app");
            return;
        }
        for (JsonElement event : JsonParser.parseString(form.get("stats")).getAsJsonArray()) {
            stats.add(event.getAsJsonObject());
        }
        answer(exchange, 200, "ok");
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
