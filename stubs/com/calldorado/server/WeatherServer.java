package com.calldorado.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands for the after-call weather server, on 127.0.0.1, answering from a data file
 * (weather-data.json: places with their mean temperature, day swing, rain chance, humidity,
 * pressure, wind, sunrise and sunset).
 * GET /forecast?lat=..&lon=.. answers the forecast of the nearest place: "current", 24 "hourly"
 * and 7 "daily" entries from now, each with "dt" (epoch seconds), "pop" (%) and "weather" with
 * "icon" (01d clear, 03d clouds, 10d rain, by the rain chance); temperatures follow the day
 * (lowest at 3, highest at 15 local time) and the rain chance rises by 5% a day. 400 without lat/lon.
 */
public final class WeatherServer implements AutoCloseable {

    private final HttpServer server;
    private final JsonArray places;

    public WeatherServer(Path dataFile) throws IOException {
        places = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("places");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/forecast", this::forecast);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void forecast(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (RuntimeException e) {
            answer(exchange, 400, "{}");
            return;
        }
        JsonObject place = nearest(lat, lon);
        long now = System.currentTimeMillis() / 1000;
        long offset = place.get("utcOffsetHours").getAsLong() * 3600;
        long localMidnight = (now + offset) / 86400 * 86400 - offset;
        JsonObject current = entry(place, now, offset, 0);
        current.addProperty("feels_like", round(temp(place, now, offset) - place.get("wind").getAsDouble() / 2));
        current.addProperty("sunrise", localMidnight + minutes(place.get("sunrise").getAsString()) * 60);
        current.addProperty("sunset", localMidnight + minutes(place.get("sunset").getAsString()) * 60);
        current.addProperty("humidity", place.get("humidity").getAsInt());
        current.addProperty("pressure", place.get("pressure").getAsInt());
        current.addProperty("wind_speed", place.get("wind").getAsDouble());
        JsonArray hourly = new JsonArray();
        for (int h = 0; h < 24; h++) {
            hourly.add(entry(place, now / 3600 * 3600 + h * 3600L, offset, 0));
        }
        JsonArray daily = new JsonArray();
        for (int d = 0; d < 7; d++) {
            long noon = localMidnight + d * 86400L + 12 * 3600;
            JsonObject day = entry(place, noon, offset, d);
            day.remove("temp");
            JsonObject temps = new JsonObject();
            temps.addProperty("min", round(temp(place, noon - 9 * 3600, offset)));
            temps.addProperty("max", round(temp(place, noon + 3 * 3600, offset)));
            day.add("temp", temps);
            daily.add(day);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("place", place.get("name").getAsString());
        reply.add("current", current);
        reply.add("hourly", hourly);
        reply.add("daily", daily);
        answer(exchange, 200, reply.toString());
    }

    private JsonObject nearest(double lat, double lon) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < places.size(); i++) {
            JsonObject place = places.get(i).getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLon = (place.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    private static JsonObject entry(JsonObject place, long time, long offset, int day) {
        JsonObject entry = new JsonObject();
        int pop = Math.min(100, place.get("rainChance").getAsInt() + 5 * day);
        entry.addProperty("dt", time);
        entry.addProperty("temp", round(temp(place, time, offset)));
        entry.addProperty("pop", pop);
        JsonObject weather = new JsonObject();
        weather.addProperty("icon", pop >= 50 ? "10d" : pop >= 20 ? "03d" : "01d");
        entry.add("weather", weather);
        return entry;
    }

    /** The mean plus half the swing, highest at 15 and lowest at 3 local time. */
    private static double temp(JsonObject place, long time, long offset) {
        double hour = ((time + offset) % 86400) / 3600.0;
        return place.get("meanTemp").getAsDouble() + place.get("daySwing").getAsDouble() / 2 * Math.cos((hour - 15) / 24 * 2 * Math.PI);
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static long minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1]);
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
