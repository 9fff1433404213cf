/*
 * Stand-in for the analytics SDK's servers, which cannot be had here: the collector
 * (config.SdkConfig sdkOnUrl /sdkon, sdkOffUrl /sdkoff, configUrl /sdkconf/get) and the hidden
 * aid page of web.WebViewInit (/adskip/aid_getter.html). One HttpServer on 127.0.0.1; the
 * constructor also registers the contexts of circle mode's manager stand-in (ManagerHandlers).
 */
package stubs.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * The collector keeps every record it receives per app id (the record's "a") and type
 * (client_start, pagepath, client_event, client_eventu, abnormal, aidalog), and each upload as a
 * batch; it answers the log settings it holds per app. Besides the SDK's paths:
 * GET /sdkdata?appid=..[&type=..] (records), GET /sdkdata/batches?appid=.. (uploads),
 * POST /sdkconf/set?appid=.. (settings JSON), POST /sdkadmin/available?value=false|true
 * (collector down: uploads answer 503 and are not kept).
 */
public class SdkServer {
    /** Settings for an app that has none set: send at once, batches of 5, float at top. */
    private static final String DEFAULT_SETTINGS = "{\"type\":\"1\",\"ext\":{\"value\":\"5\",\"position\":\"1\"}}";

    private final HttpServer server;
    private final Map<String, Map<String, List<JsonElement>>> records = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> batches = new LinkedHashMap<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String> aids = new LinkedHashMap<>();
    private volatile boolean available = true;

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/sdkon", new Upload());
        server.createContext("/sdkoff", new Upload());
        server.createContext("/sdkconf/get", new GetSettings());
        server.createContext("/sdkconf/set", new SetSettings());
        server.createContext("/sdkdata", new Data());
        server.createContext("/sdkadmin/available", new Available());
        server.createContext("/adskip/aid_getter.html", new AidPage());
        new ManagerHandlers(this).register(server);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized void setSettings(String appId, String json) {
        settings.put(appId, new JsonParser().parse(json).toString());
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public synchronized List<JsonElement> records(String appId, String type) {
        Map<String, List<JsonElement>> byType = records.get(appId);
        List<JsonElement> list = byType == null ? null : byType.get(type);
        return list == null ? new ArrayList<JsonElement>() : new ArrayList<>(list);
    }

    private synchronized int keep(JsonObject upload) {
        int count = 0;
        JsonObject batch = new JsonObject();
        String batchApp = null;
        for (Map.Entry<String, JsonElement> entry : upload.entrySet()) {
            JsonArray items = entry.getValue().getAsJsonArray();
            batch.addProperty(entry.getKey(), items.size());
            for (JsonElement item : items) {
                JsonElement record = item;
                if (item.isJsonPrimitive()) {
                    try {
                        record = new JsonParser().parse(item.getAsString());
                    } catch (RuntimeException e) {
                        record = item;
                    }
                }
                String appId = record.isJsonObject() && record.getAsJsonObject().has("a")
                        ? record.getAsJsonObject().get("a").getAsString() : "";
                batchApp = batchApp == null ? appId : batchApp;
                Map<String, List<JsonElement>> byType = records.get(appId);
                if (byType == null) {
                    byType = new LinkedHashMap<>();
                    records.put(appId, byType);
                }
                List<JsonElement> list = byType.get(entry.getKey());
                if (list == null) {
                    list = new ArrayList<>();
                    byType.put(entry.getKey(), list);
                }
                list.add(record);
                count++;
            }
        }
        if (batchApp != null) {
            List<JsonObject> list = batches.get(batchApp);
            if (list == null) {
                list = new ArrayList<>();
                batches.put(batchApp, list);
            }
            list.add(batch);
        }
        return count;
    }

    private class Upload implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            if (!available) {
                send(exchange, 503, "{\"error\":\"collector down\"}");
                return;
            }
            if ("sdk_gzip".equals(exchange.getRequestHeaders().getFirst("Accept-Encoding-SDK"))) {
                try {
                    body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
                } catch (IOException e) {
                    send(exchange, 400, "{\"error\":\"bad gzip\"}");
                    return;
                }
            }
            int count;
            try {
                count = keep(ManagerHandlers.json(body));
            } catch (RuntimeException e) {
                send(exchange, 400, "{\"error\":\"bad JSON\"}");
                return;
            }
            send(exchange, 200, "{\"status\":\"ok\",\"stored\":" + count + "}");
        }
    }

    private class GetSettings implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> query = query(exchange);
            String appId = query.get("appid");
            if (appId == null || !"logconfig".equals(query.get("op"))) {
                send(exchange, 400, "{\"error\":\"appid and op=logconfig needed\"}");
                return;
            }
            String json;
            synchronized (SdkServer.this) {
                json = settings.containsKey(appId) ? settings.get(appId) : DEFAULT_SETTINGS;
            }
            send(exchange, 200, json);
        }
    }

    private class SetSettings implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String appId = query(exchange).get("appid");
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            try {
                setSettings(appId, body);
            } catch (RuntimeException e) {
                send(exchange, 400, "{\"error\":\"appid and JSON settings needed\"}");
                return;
            }
            send(exchange, 200, "{\"status\":\"ok\"}");
        }
    }

    private class Data implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> query = query(exchange);
            String appId = query.containsKey("appid") ? query.get("appid") : "";
            JsonArray out = new JsonArray();
            synchronized (SdkServer.this) {
                if (exchange.getRequestURI().getPath().endsWith("/batches")) {
                    List<JsonObject> list = batches.get(appId);
                    if (list != null) {
                        for (JsonObject batch : list) {
                            out.add(batch);
                        }
                    }
                } else {
                    Map<String, List<JsonElement>> byType = records.get(appId);
                    if (byType != null) {
                        for (Map.Entry<String, List<JsonElement>> entry : byType.entrySet()) {
                            if (query.get("type") == null || query.get("type").equals(entry.getKey())) {
                                for (JsonElement record : entry.getValue()) {
                                    JsonObject row = new JsonObject();
                                    row.addProperty("type", entry.getKey());
                                    row.add("record", record);
                                    out.add(row);
                                }
                            }
                        }
                    }
                }
            }
            send(exchange, 200, new Gson().toJson(out));
        }
    }

    private class Available implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            setAvailable(!"false".equals(query(exchange).get("value")));
            send(exchange, 200, "{\"available\":" + available + "}");
        }
    }

    /**
     * The hidden page: it gives the device an aid (kept per cookie, new ones issued) and hands it
     * to the app's page client by navigating to jsbridge://message/&lt;aid&gt;.
     */
    private class AidPage implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String client = null;
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && "sdk_client".equals(pair[0])) {
                        client = pair[1];
                    }
                }
            }
            String aid;
            synchronized (SdkServer.this) {
                if (client == null || !aids.containsKey(client)) {
                    client = UUID.randomUUID().toString();
                    aids.put(client, UUID.randomUUID().toString().replace("-", ""));
                }
                aid = aids.get(client);
            }
            exchange.getResponseHeaders().add("Set-Cookie", "sdk_client=" + client + "; Path=/");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>aid</title></head><body>"
                    + "<script>location.href = \"jsbridge://message/\" + encodeURIComponent("
                    + new JsonPrimitive(aid).toString() + ");</script></body></html>";
            send(exchange, 200, html);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] pair = part.split("=", 2);
                out.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        SdkServer server = start(port);
        System.out.println("SDK collector stand-in on " + server.url()
                + " (run the app with -Dsdk.host=" + server.url() + ")");
    }
}
