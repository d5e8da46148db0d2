package places;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands for the Places web API (https://maps.googleapis.com), on 127.0.0.1, answering from a
 * data file of places (stubs/places/places.txt: name|address|lat|lng).
 * GET /maps/api/place/findplacefromtext/json?input=&locationbias=point:lat,lng&key= answers the
 * place nearest to the bias whose name and address hold every word of the input;
 * GET /maps/api/place/queryautocomplete/json?input=&location=lat,lng&key= the descriptions of up
 * to 5 such places, nearest first. No key: REQUEST_DENIED; no input: INVALID_REQUEST.
 */
public final class PlacesServer implements AutoCloseable {

    private static final class Place {
        final String name, address;
        final double lat, lng;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            lat = Double.parseDouble(f[2]);
            lng = Double.parseDouble(f[3]);
        }
    }

    private final HttpServer server;
    private final List<Place> places = new ArrayList<>();

    public PlacesServer(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                places.add(new Place(line.split("\\|")));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/api/place/findplacefromtext/json", e -> answer(e, false));
        server.createContext("/maps/api/place/queryautocomplete/json", e -> answer(e, true));
        server.start();
    }

    /** Base URL without a trailing slash, as the app's setting takes it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean autocomplete) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String input = query.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        String status;
        if (query.getOrDefault("key", "").isEmpty()) {
            status = "REQUEST_DENIED";
        } else if (input.isEmpty()) {
            status = "INVALID_REQUEST";
        } else {
            String bias = query.getOrDefault(autocomplete ? "location" : "locationbias", "0,0").replace("point:", "");
            double lat = Double.parseDouble(bias.split(",")[0]);
            double lng = Double.parseDouble(bias.split(",")[1]);
            List<Place> found = new ArrayList<>();
            for (Place place : places) {
                String text = (place.name + " " + place.address).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : input.split("[\\s,]+")) {
                    all &= text.contains(word);
                }
                if (all) {
                    found.add(place);
                }
            }
            found.sort(Comparator.comparingDouble(p -> Math.hypot(p.lat - lat, p.lng - lng)));
            for (Place place : found.subList(0, Math.min(found.size(), autocomplete ? 5 : 1))) {
                results.add(autocomplete ? prediction(place) : candidate(place));
            }
            status = found.isEmpty() ? "ZERO_RESULTS" : "OK";
        }
        JsonObject body = new JsonObject();
        body.add(autocomplete ? "predictions" : "candidates", results);
        body.addProperty("status", status);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Always name, address and location, with no place_id; the Places API returns just the fields
     * asked for.
     */
    private static JsonObject candidate(Place place) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", place.lat);
        location.addProperty("lng", place.lng);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject candidate = new JsonObject();
        candidate.addProperty("formatted_address", place.address);
        candidate.add("geometry", geometry);
        candidate.addProperty("name", place.name);
        return candidate;
    }

    /**
     * Only the description; real predictions also carry place_id and the matched terms.
     */
    private static JsonObject prediction(Place place) {
        JsonObject prediction = new JsonObject();
        prediction.addProperty("description", place.name + ", " + place.address);
        return prediction;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
