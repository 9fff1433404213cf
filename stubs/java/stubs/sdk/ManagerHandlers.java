/*
 * Stand-in for the SDK's manager server (config.SdkConfig.selectedManagerUrl, path /sdk-selected_manager/),
 * which cannot be had here. It keeps the rules defined through circle mode (pages and elements, each
 * with its uploaded screenshot) and answers the circle checks from them:
 *   POST selectEventCheck  {appid, control, indexid, widgets}  -> "1012" + data1 (the element's rules) or "1000"
 *   POST selectPageCheck   {appid, control}                    -> "1011" + name, image, control, or "1000"
 *   POST selectEventChange {appid, control, indexid[, type]}   -> "1000" + appid, and for a known rule
 *        its figures per day (data: OFF_ANDROID_DC/EC/UC for elements, from the collector's client_event
 *        records; OFF_ANDROID_DV/PV/UV for pages, from its pagepath records)
 *   POST saveEvent multipart (form fields of ViewPageLog type 3, file part "uploadfile") -> "1023"
 *   GET  image/<n>.jpg  the stored screenshot
 * Its contexts live on the collector stand-in's HttpServer (stubs.sdk.SdkServer registers them; one host,
 * setting sdk.host), so SdkServer's main() starts both.
 */
package stubs.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ManagerHandlers {

    public static final String BASE = "/sdk-selected_manager/";

    /** One rule defined through the manager. */
    static class Rule {
        String appid, type, control, indexid, name, image, charopen, value, level;
    }

    private final List<Rule> rules = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** The collector whose kept click events give the rules' figures. */
    private final SdkServer collector;

    public ManagerHandlers(SdkServer collector) {
        this.collector = collector;
    }

    public void register(HttpServer server) {
        server.createContext(BASE, this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String op = ex.getRequestURI().getPath().substring(BASE.length());
            byte[] body = SdkServer.readAll(ex.getRequestBody());
            if (op.startsWith("image/") && images.containsKey(op)) {
                send(ex, 200, "image/jpeg", images.get(op));
                return;
            }
            JsonObject answer;
            switch (op) {
                case "selectEventCheck":
                    answer = eventCheck(json(body));
                    break;
                case "selectPageCheck":
                    answer = pageCheck(json(body));
                    break;
                case "selectEventChange":
                    answer = eventChange(json(body));
                    break;
                case "saveEvent":
                    answer = save(ex, body);
                    break;
                default:
                    send(ex, 404, "text/plain", "unknown".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject eventCheck(JsonObject req) {
        JsonArray data1 = new JsonArray();
        for (Rule r : rules) {
            if ("elem".equals(r.type) && r.appid.equals(str(req, "appid")) && r.indexid.equals(str(req, "indexid"))) {
                data1.add(ruleJson(r));
            }
        }
        JsonObject answer = status(data1.size() > 0 ? "1012" : "1000");
        if (data1.size() > 0) {
            answer.add("data1", data1);
        }
        return answer;
    }

    private synchronized JsonObject pageCheck(JsonObject req) {
        Rule page = find("page", str(req, "appid"), str(req, "control"));
        if (page == null) {
            return status("1000");
        }
        JsonObject answer = status("1011");
        answer.addProperty("name", page.name);
        answer.addProperty("image", page.image);
        answer.addProperty("control", page.control);
        return answer;
    }

    private synchronized JsonObject eventChange(JsonObject req) {
        JsonObject answer = status("1000");
        String appid = str(req, "appid");
        answer.addProperty("appid", appid);
        String indexid = str(req, "indexid");
        Rule rule = "page".equals(str(req, "type")) ? find("page", appid, str(req, "control")) : find("elem", appid, indexid);
        if (rule != null) {
            answer.add("data", figures(rule));
        }
        return answer;
    }

    /**
     * Per day of the collector's records on the rule's target: distinct devices (DC, DV), records
     * (EC, clicks; PV, page views) and distinct signed-in users ("d"; UC, UV). An element's records
     * are the client_event ones with its path (y2); a page's are the pagepath ones that leave it
     * (p, the activity's class, whose simple name is the page's control), one per view.
     */
    private JsonObject figures(Rule rule) {
        boolean page = "page".equals(rule.type);
        Map<String, Set<String>> devices = new TreeMap<>();
        Map<String, Integer> events = new HashMap<>();
        Map<String, Set<String>> users = new HashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement record : collector.records(rule.appid, page ? "pagepath" : "client_event")) {
            JsonObject ev = record.getAsJsonObject();
            String target = str(ev, page ? "p" : "y2");
            if (page) {
                target = target.substring(target.lastIndexOf('.') + 1);
            }
            if (!trimSlash(rule.indexid).equals(trimSlash(target))) {
                continue;
            }
            String d = day.format(new Date(parseLong(str(ev, "t1"))));
            devices.computeIfAbsent(d, k -> new HashSet<>()).add(str(ev, "b"));
            events.merge(d, 1, Integer::sum);
            Set<String> u = users.computeIfAbsent(d, k -> new HashSet<>());
            if (!str(ev, "d").trim().isEmpty()) {
                u.add(str(ev, "d"));
            }
        }
        JsonArray dc = new JsonArray(), ec = new JsonArray(), uc = new JsonArray();
        for (String d : devices.keySet()) {
            dc.add(point(d, devices.get(d).size()));
            ec.add(point(d, events.get(d)));
            uc.add(point(d, users.get(d).size()));
        }
        JsonObject data = new JsonObject();
        data.add(page ? "OFF_ANDROID_DV" : "OFF_ANDROID_DC", dc);
        data.add(page ? "OFF_ANDROID_PV" : "OFF_ANDROID_EC", ec);
        data.add(page ? "OFF_ANDROID_UV" : "OFF_ANDROID_UC", uc);
        return data;
    }

    /** Stores a rule from the multipart form and its screenshot; a rule of the same target and name is replaced. */
    private synchronized JsonObject save(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
        Rule r = new Rule();
        r.appid = text(parts, "appid");
        r.type = text(parts, "type");
        r.control = text(parts, "control");
        r.indexid = "page".equals(r.type) ? r.control : text(parts, "indexid");
        r.name = text(parts, "name");
        r.charopen = text(parts, "charopen");
        r.value = text(parts, "value");
        r.level = text(parts, "level");
        if (r.appid.isEmpty() || r.name.isEmpty() || !parts.containsKey("uploadfile")
                || !("elem".equals(r.type) || "page".equals(r.type))) {
            return status("1024");
        }
        String key = "image/" + (images.size() + 1) + ".jpg";
        images.put(key, parts.get("uploadfile"));
        r.image = "http://" + ex.getRequestHeaders().getFirst("Host") + BASE + key;
        Rule old = find(r.type, r.appid, r.indexid);
        if (old != null && old.name.equals(r.name)) {
            rules.remove(old);
        }
        rules.add(r);
        JsonObject answer = status("1023");
        answer.addProperty("image", r.image);
        return answer;
    }

    private Rule find(String type, String appid, String target) {
        List<Rule> reversed = new ArrayList<>(rules);
        Collections.reverse(reversed);
        for (Rule r : reversed) {
            if (r.type.equals(type) && r.appid.equals(appid) && r.indexid.equals(target)) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject ruleJson(Rule r) {
        JsonObject o = new JsonObject();
        o.addProperty("name", r.name);
        o.addProperty("image", r.image);
        o.addProperty("indexid", r.indexid);
        JsonObject strategy = new JsonObject();
        strategy.addProperty("charopen", r.charopen.isEmpty() ? "0" : r.charopen);
        strategy.addProperty("value", r.value);
        strategy.addProperty("level", r.level.isEmpty() ? "0" : r.level);
        o.add("strategy", strategy);
        return o;
    }

    /** Splits a multipart/form-data body into its parts by field name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            String raw = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headerEnd = raw.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String headers = raw.substring(0, headerEnd);
                int nameAt = headers.indexOf("name=\"");
                if (nameAt >= 0) {
                    String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                    int end = next - 2; // the CRLF before the next delimiter
                    int from = start + headerEnd + 4;
                    byte[] value = new byte[Math.max(0, end - from)];
                    System.arraycopy(body, from, value, 0, value.length);
                    parts.put(name, value);
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8).trim();
    }

    static JsonObject json(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject point(String time, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("time", time);
        o.addProperty("value", String.valueOf(value));
        return o;
    }

    private static String trimSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
