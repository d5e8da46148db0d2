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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stands for the after-call live-news server, on 127.0.0.1, answering from a data file
 * (news-data.json: the publisher's name, the topics, the articles with their topic, age in
 * minutes, title, description and paragraphs).
 * GET /topics: {"topics": [{key, name}]}. GET /rss?topic=key: an RSS 2.0 feed of the topic's
 * articles, newest first, each with title, link (its /article URL), description and pubDate (now
 * less its age). GET /article?id=n: the article's text, paragraphs joined by " \n \n"; 404 when
 * unknown.
 */
public final class NewsServer implements AutoCloseable {

    private final HttpServer server;
    private final JsonObject data;

    public NewsServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/topics", exchange -> {
            JsonObject reply = new JsonObject();
            reply.add("topics", data.getAsJsonArray("topics"));
            answer(exchange, 200, "application/json", reply.toString());
        });
        server.createContext("/rss", this::rss);
        server.createContext("/article", this::article);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void rss(HttpExchange exchange) throws IOException {
        String topic = param(exchange, "topic");
        List<JsonObject> articles = new ArrayList<>();
        for (int i = 0; i < data.getAsJsonArray("articles").size(); i++) {
            JsonObject article = data.getAsJsonArray("articles").get(i).getAsJsonObject();
            if (article.get("topic").getAsString().equals(topic)) {
                articles.add(article);
            }
        }
        articles.sort((a, b) -> a.get("minutesAgo").getAsInt() - b.get("minutesAgo").getAsInt());
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
        rss.append("<title>").append(xml(data.get("source").getAsString())).append("</title>");
        for (JsonObject article : articles) {
            long published = System.currentTimeMillis() - article.get("minutesAgo").getAsLong() * 60_000;
            rss.append("\n<item><title>").append(xml(article.get("title").getAsString())).append("</title>")
                    .append("<link>").append(url()).append("article?id=").append(article.get("id").getAsInt()).append("</link>")
                    .append("<description>").append(xml(article.get("description").getAsString())).append("</description>")
                    .append("<pubDate>").append(rfc822.format(new Date(published))).append("</pubDate></item>");
        }
        rss.append("\n</channel></rss>\n");
        answer(exchange, 200, "application/rss+xml", rss.toString());
    }

    private void article(HttpExchange exchange) throws IOException {
        String id = param(exchange, "id");
        JsonArray articles = data.getAsJsonArray("articles");
        for (int i = 0; i < articles.size(); i++) {
            JsonObject article = articles.get(i).getAsJsonObject();
            if (article.get("id").getAsString().equals(id)) {
                List<String> paragraphs = new ArrayList<>();
                article.getAsJsonArray("paragraphs").forEach(p -> paragraphs.add(p.getAsString()));
                answer(exchange, 200, "text/plain; charset=utf-8", String.join(" \n \n", paragraphs));
                return;
            }
        }
        answer(exchange, 404, "text/plain", "no article " + id);
    }

    private static String param(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                return URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
