// Stand-in for the panel servers: a small working replacement of the outside
// backend, for runs and tests. Data comes from stubs/backend.json, kept in memory.
package com.brabedex.tv.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class BackendServer {
    private static final String API = "/rest-api/v130/";
    private static final String MEDIA = "stubs/media/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject data;
    // Expiries are stored as days from this moment (may be negative).
    private final long startSec = System.currentTimeMillis() / 1000;
    private final Map<String, Integer> watchCounts = new HashMap<>();
    private int nextDeviceId = 100;

    private BackendServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    public static BackendServer start(int port) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/backend.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer server = new BackendServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized int watchCount(String contentId) {
        return watchCounts.getOrDefault(contentId, 0);
    }

    // Live config object: tests may change it between calls.
    public JsonObject config() {
        return data.getAsJsonObject("config");
    }

    // Live user record, or null.
    public JsonObject user(String userId) {
        JsonElement u = data.getAsJsonObject("users").get(userId);
        return u == null ? null : u.getAsJsonObject();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length()), q);
            } else if (path.startsWith("/uploads/") && path.endsWith(".mp4")) {
                String file = path.equals("/uploads/error.mp4") ? "error.mp4" : "ad.mp4";
                send(ex, 200, "video/mp4", Files.readAllBytes(Paths.get(MEDIA + file)));
            } else if (path.startsWith("/uploads/") && path.endsWith(".vtt")) {
                String name = path.substring(9, path.length() - 4);
                String vtt = "WEBVTT\n\n00:00:00.000 --> 00:00:01.000\n" + name + "\n";
                send(ex, 200, "text/vtt", vtt.getBytes(StandardCharsets.UTF_8));
            } else {
                error(ex, "not_found");
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String call, Map<String, String> q) throws IOException {
        switch (call) {
            case "test": {
                JsonObject o = new JsonObject();
                o.addProperty("status", "success");
                o.add("domain_version", data.get("domain_version"));
                for (int i = 1; i <= 5; i++) o.addProperty("domain_" + i, url());
                json(ex, 200, o);
                break;
            }
            case "config":
                json(ex, 200, config());
                break;
            case "check_user_subscription_status_app":
                subscription(ex, q.get("user_id"));
                break;
            case "active_devices":
                json(ex, 200, devices(q.get("user_id"), q.get("device_id")));
                break;
            case "log_out_user_new": {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> f = params(body);
                boolean removed = false;
                JsonObject u = user(f.get("user_id"));
                if (u != null) {
                    JsonArray list = u.getAsJsonArray("devices");
                    for (int i = 0; i < list.size(); i++) {
                        if (str(list.get(i).getAsJsonObject(), "id").equals(f.get("id"))) {
                            list.remove(i);
                            removed = true;
                            break;
                        }
                    }
                }
                json(ex, 200, status(removed ? "success" : "error", removed ? "user_loged_out" : "device_not_found"));
                break;
            }
            case "watch_count": {
                int n = watchCounts.merge(q.getOrDefault("id", ""), 1, Integer::sum);
                JsonObject o = new JsonObject();
                o.addProperty("status", "success");
                o.addProperty("watch_count", String.valueOf(n));
                json(ex, 200, o);
                break;
            }
            case "single_details": {
                // Movie 1 carries the ad clip; movie 2 and series 3 have empty ad fields.
                String type = q.getOrDefault("type", "");
                boolean known = type.equals("movie") || type.equals("tvseries");
                JsonElement item = known ? data.getAsJsonObject(type).get(q.getOrDefault("id", "")) : null;
                if (item == null) error(ex, "not_found");
                else json(ex, 200, item);
                break;
            }
            default:
                error(ex, "not_found");
        }
    }

    private void subscription(HttpExchange ex, String userId) throws IOException {
        JsonObject u = userId == null ? null : user(userId);
        if (u == null) {
            json(ex, 404, status("error", "user_not_found"));
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        long movie = startSec + u.get("expire_days").getAsLong() * 86400;
        long live = startSec + u.get("expire_days_livetv").getAsLong() * 86400;
        JsonObject o = new JsonObject();
        o.addProperty("status", movie > now ? "active" : "expired");
        o.addProperty("package_title", str(u, "package_title"));
        o.addProperty("expire_date", day(movie));
        o.addProperty("expire_Time", String.valueOf(movie));
        o.addProperty("status_livetv", live > now ? "active" : "expired");
        o.addProperty("package_title_livetv", str(u, "package_title_livetv"));
        o.addProperty("expire_date_livetv", day(live));
        o.addProperty("expire_Time_livetv", String.valueOf(live));
        o.addProperty("user_valid_id", str(u, "valid_id"));
        json(ex, 200, o);
    }

    // Lists the user's devices; the asking device is registered first if new.
    private JsonArray devices(String userId, String deviceId) {
        JsonArray out = new JsonArray();
        JsonObject u = userId == null ? null : user(userId);
        if (u == null) return out;
        JsonArray list = u.getAsJsonArray("devices");
        boolean known = false;
        for (JsonElement e : list) known |= str(e.getAsJsonObject(), "device_id").equals(deviceId);
        if (!known && deviceId != null) {
            JsonObject d = new JsonObject();
            d.addProperty("id", String.valueOf(nextDeviceId++));
            d.addProperty("device_id", deviceId);
            d.addProperty("device_type", "Android TV");
            d.addProperty("device_model", "TV");
            d.addProperty("last_login", format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() / 1000));
            list.add(d);
        }
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("id", str(d, "id"));
            r.addProperty("user_id", userId);
            r.addProperty("device_type", str(d, "device_type"));
            r.addProperty("device_model", str(d, "device_model"));
            r.addProperty("last_login", str(d, "last_login"));
            r.addProperty("device_code", str(d, "device_id").equals(deviceId) ? "yes" : "no");
            out.add(r);
        }
        return out;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String day(long sec) {
        return format("yyyy-MM-dd", sec);
    }

    private static String format(String pattern, long sec) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(sec * 1000));
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private void error(HttpExchange ex, String message) throws IOException {
        json(ex, 404, status("error", message));
    }

    // Content URLs are written "{base}..." in the data; they point at this server.
    private void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        String text = GSON.toJson(body).replace("{base}", url());
        send(ex, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
