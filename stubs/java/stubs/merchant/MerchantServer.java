/*
 * Stand-in for the merchant API server (ApiConfig.apiUrl, host + "/beauty-outrpc/api/"), which
 * cannot be had here. It answers every endpoint the app's ApiEndpoints call, keeps its state in
 * memory (seeded from stubs/data/merchant.json) and computes each answer from that state and the
 * request. The SMS gateway is not rebuilt: the codes it would send are printed on the console.
 * The images the seed names (paths under /img/) it serves itself, all as stubs/data/placeholder.png,
 * and its answers give them as URLs on its own host.
 *
 * Start from the project root, after mvn -B -o -q compile:
 *   mvn -B -o -q exec:java -Dexec.mainClass=stubs.merchant.MerchantServer -Dexec.args=8090
 * then run the app with -Dmerchant.host=http://127.0.0.1:8090 (tests: com.prilania.mfavormerchant.TestServer).
 */
package stubs.merchant;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MerchantServer {

    public static final String PREFIX = "/beauty-outrpc/api/";
    private static final String CODES_KEY = "stubs.merchant.issuedCodes";
    private static final String IMAGE = "stubs/data/placeholder.png";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Random random = new Random();
    private final JsonObject seed;
    private final Map<Integer, JsonObject> stores = new HashMap<>();
    private final Map<String, Member> membersByPhone = new HashMap<>();
    private final Map<String, Member> membersById = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Card> pendingCards = new HashMap<>();
    private final Map<String, Withdrawal> withdrawals = new HashMap<>();
    private final String desKey;
    private int nextCardId = 1000;
    private HttpServer server;
    private String host;

    static class Member {
        String memberId, phoneNo, fixedCode, certName, certNumber, payPassword, token, resetUuid;
        BigDecimal balance;
        JsonArray stores;
        List<Card> cards = new ArrayList<>();
        List<Map<String, Object>> flows = new ArrayList<>();
        List<Withdrawal> withdrawals = new ArrayList<>();
    }

    static class Card {
        int id;
        String bankCode, bankName, cardNum, phone, memberId;
    }

    static class Withdrawal {
        String tradeId;
        Card card;
        BigDecimal amount, charge, realAmount;
        long createDate, expectedTime;
    }

    static class Session {
        Member member;
        int storeId, roleId;
    }

    public MerchantServer(JsonObject seed) {
        this.seed = seed;
        this.desKey = seed.get("desKey").getAsString();
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            stores.put(e.getAsJsonObject().get("storeId").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.memberId = o.get("memberId").getAsString();
            m.phoneNo = o.get("phoneNo").getAsString();
            m.fixedCode = str(o, "fixedCode");
            m.certName = str(o, "certName");
            m.certNumber = str(o, "certNumber");
            // Pay passwords are kept as the value the app sends: DES of memberId@password.
            m.payPassword = str(o, "payPassword") == null ? null : encrypt(m.memberId + "@" + str(o, "payPassword"));
            m.balance = new BigDecimal(o.get("balance").getAsString());
            m.stores = o.getAsJsonArray("stores");
            for (JsonElement c : o.getAsJsonArray("cards")) {
                Card card = gson.fromJson(c, Card.class);
                card.memberId = m.memberId;
                m.cards.add(card);
            }
            BigDecimal running = BigDecimal.ZERO;
            for (JsonElement f : o.getAsJsonArray("flows")) {
                JsonObject fo = f.getAsJsonObject();
                BigDecimal amount = new BigDecimal(fo.get("amount").getAsString());
                running = fo.get("type").getAsInt() == 1 ? running.add(amount) : running.subtract(amount);
                m.flows.add(0, flow(fo.get("describe").getAsString(), fo.get("type").getAsInt(), amount, running,
                        minutesAgo(fo)));
            }
            membersByPhone.put(m.phoneNo, m);
            membersById.put(m.memberId, m);
        }
    }

    /** Seeds from the system property merchant.data, else stubs/data/merchant.json, else the classpath. */
    public static MerchantServer fromDefaultData() throws IOException {
        File file = new File(System.getProperty("merchant.data", "stubs/data/merchant.json"));
        InputStream in = file.exists() ? Files.newInputStream(file.toPath())
                : MerchantServer.class.getResourceAsStream("/stubs/data/merchant.json");
        if (in == null) {
            throw new IOException("merchant data not found: " + file.getAbsolutePath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new MerchantServer(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    public static void main(String[] args) throws IOException {
        MerchantServer server = fromDefaultData();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("merchant stand-in on http://127.0.0.1:" + port + PREFIX
                + "  (run the app with -Dmerchant.host=http://127.0.0.1:" + port + ")");
    }

    /** Binds 127.0.0.1 on the port (0 = any free port) and returns the port bound. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::handle);
        server.createContext("/img/", this::image);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last SMS code issued to a phone number (login, pay password reset, card binding), as the
     * console shows it. Kept in a JVM-wide map so that code in any class loader can read it.
     */
    @SuppressWarnings("unchecked")
    public static String lastCode(String phoneNo) {
        return codes().get(phoneNo);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> codes() {
        Object map = System.getProperties().get(CODES_KEY);
        if (map == null) {
            map = new ConcurrentHashMap<String, String>();
            System.getProperties().put(CODES_KEY, map);
        }
        return (Map<String, String>) map;
    }

    private String issueCode(String phoneNo) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phoneNo, code);
        codes().put(phoneNo, code);
        System.out.println("[merchant stand-in] SMS to " + phoneNo + ": " + code);
        return code;
    }

    private void handle(HttpExchange ex) throws IOException {
        Object answer;
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
            Integer storeId = null;
            if (!parts.isEmpty() && parts.get(0).matches("-?\\d+")) {
                storeId = Integer.valueOf(parts.remove(0));
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            JsonObject body = readBody(ex);
            synchronized (this) {
                answer = route(ex, ex.getRequestMethod(), String.join("/", parts), storeId, query, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = fail("999", "服务异常: " + e);
        }
        if (answer == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Every image path answers with the one placeholder. */
    private void image(HttpExchange ex) throws IOException {
        send(ex, "image/png", Files.readAllBytes(new File(IMAGE).toPath()));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange ex, String method, String path, Integer storeId,
                         Map<String, String> q, JsonObject b) {
        if (path.startsWith("verification/") && "POST".equals(method)) {
            return sendVerification(path.split("/")[1]);
        }
        if ("app/upgradeApp".equals(path)) {
            return ok("data", seed.get("upgrade"));
        }
        if ("session".equals(path) && "POST".equals(method)) {
            return login(ex, b);
        }
        Session s = session(ex);
        if (s == null) {
            return fail("beauty04", "请重新登录");
        }
        Member m = s.member;
        String memberId = q.containsKey("memberId") ? q.get("memberId") : str(b, "memberId");
        if (memberId != null && !memberId.equals(m.memberId)) {
            return fail("999", "会员不符");
        }
        switch (method + " " + path) {
            case "PUT session": return changeStore(s, b);
            case "GET store": return ok("data", storeInfo(storeOf(s, storeId)));
            case "GET store/indexInfo": return homeInfo(storeOf(s, storeId), q);
            case "GET order/list": return orders(storeOf(s, storeId), q);
            case "GET b2me/queryAccount": return ok("accounts", Collections.singletonList(map("type", 1, "balance", m.balance)));
            case "GET b2me/queryCards": return ok("cards", cardList(m));
            case "GET b2me/queryFlow": return ok("flows", page(m.flows, q.get("pageSize"), q.get("pageNum")));
            case "POST b2me/queryWithdraw": return ok("data", page(withdrawList(m), str(b, "pageSize"), str(b, "pageNo")));
            case "POST b2me/withdraw": return withdraw(m, b);
            case "POST b2me/querySingleWithdraw": return singleWithdraw(m, str(b, "tradeId"));
            case "POST b2me/queryExpectedTime": return expectedTime();
            case "POST b2me/isSetPayPassword": return ok("setPayPassword", m.payPassword != null);
            case "POST b2me/createPayPassword": return createPayPassword(m, b);
            case "POST b2me/checkPayPassword": return m.payPassword != null && m.payPassword.equals(str(b, "payPassword"))
                    ? ok() : fail("mb04", "支付密码错误");
            case "POST b2me/changePayPassword": return changePayPassword(m, b);
            case "POST b2me/retrievePayPwd4SMS": return retrievePayPwd(m);
            case "POST b2me/verifyPayPwd4SMS": return ok("passVerify", smsMatches(m, b));
            case "POST b2me/resetPayPwd4SMS": return resetPayPwd(m, b);
            case "POST b2me/idCertification": return idCertification(m, b);
            case "POST b2me/queryByMemberId": return ok("member", map("certName", m.certName, "certNumber", mask(m.certNumber)));
            case "POST b2me/searchKabin": return searchKabin(m, b);
            case "POST b2me/queryBrands": return ok("brands", brands(str(b, "toolCode")));
            case "POST b2me/sendBindCode": return sendBindCode(m, b);
            case "POST b2me/checkBindCode": return checkBindCode(m, b);
            case "POST b2me/bindWithdrawCard": return bindWithdrawCard(m, b);
            default: return null;
        }
    }

    // ---- session ----

    private Object sendVerification(String phoneNo) {
        if (!phoneNo.matches("1\\d{10}")) {
            return fail("999", "手机号格式错误");
        }
        issueCode(phoneNo);
        return ok();
    }

    private Object login(HttpExchange ex, JsonObject b) {
        Member m = membersByPhone.get(str(b, "phoneNo"));
        Integer storeId = null;
        if (b.has("token")) {
            // Auto login: the member's last token must match.
            m = membersById.get(str(b, "memberId"));
            if (m == null || m.token == null || !m.token.equals(str(b, "token"))) {
                return fail("103", "登录已过期，请重新登录");
            }
            storeId = b.get("storeId").getAsInt();
        } else {
            String code = str(b, "verification");
            boolean fixed = m != null && m.fixedCode != null && m.fixedCode.equals(code);
            if (!fixed && (code == null || !code.equals(smsCodes.get(str(b, "phoneNo"))))) {
                return fail("102", "验证码错误");
            }
            smsCodes.remove(str(b, "phoneNo"));
            if (m == null) {
                return fail("101", "该手机号未开通商户");
            }
            m.token = UUID.randomUUID().toString().replace("-", "");
        }
        Session s = new Session();
        s.member = m;
        selectStore(s, storeId);
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, s);
        ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + sessionId + "; Path=/");
        return loginAnswer(s);
    }

    private void selectStore(Session s, Integer storeId) {
        JsonObject chosen = s.member.stores.size() > 0 ? s.member.stores.get(0).getAsJsonObject() : null;
        for (JsonElement e : s.member.stores) {
            if (storeId != null && e.getAsJsonObject().get("storeId").getAsInt() == storeId) {
                chosen = e.getAsJsonObject();
            }
        }
        s.storeId = chosen == null ? 0 : chosen.get("storeId").getAsInt();
        s.roleId = chosen == null ? 0 : chosen.get("roleId").getAsInt();
    }

    private Object changeStore(Session s, JsonObject b) {
        int storeId = Integer.parseInt(str(b, "storeId"));
        selectStore(s, storeId);
        if (s.storeId != storeId || s.roleId != Integer.parseInt(str(b, "roleId"))) {
            return fail("999", "无此门店权限");
        }
        return loginAnswer(s);
    }

    private Object loginAnswer(Session s) {
        List<Object> users = new ArrayList<>();
        for (JsonElement e : s.member.stores) {
            int id = e.getAsJsonObject().get("storeId").getAsInt();
            users.add(map("storeId", id, "storeName", stores.get(id).get("name").getAsString(),
                    "roleId", e.getAsJsonObject().get("roleId").getAsInt(), "selected", id == s.storeId,
                    "cindexUrl", stores.get(id).get("cindexUrl").getAsString()));
        }
        return ok("data", map("token", s.member.token, "memberId", Integer.valueOf(s.member.memberId),
                "roleId", s.roleId, "userInfoDTO", users));
    }

    private Session session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && "SESSION".equals(kv[0]) && sessions.containsKey(kv[1])) {
                return sessions.get(kv[1]);
            }
        }
        return null;
    }

    // ---- store ----

    private JsonObject storeOf(Session s, Integer storeId) {
        for (JsonElement e : s.member.stores) {
            if (storeId != null && e.getAsJsonObject().get("storeId").getAsInt() == storeId) {
                return stores.get(storeId);
            }
        }
        return stores.get(s.storeId);
    }

    private Object storeInfo(JsonObject store) {
        return map("name", str(store, "name"), "logo", host + str(store, "logo"),
                "brandDescribe", str(store, "brandDescribe"), "cindexUrl", str(store, "cindexUrl"));
    }

    private Object homeInfo(JsonObject store, Map<String, String> q) {
        List<JsonObject> buttons = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("buttons")) {
            buttons.add(withHost(e, "icon"));
        }
        List<JsonObject> technicians = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("technicians")) {
            technicians.add(withHost(e, "portrait"));
        }
        technicians.sort((a, c) -> c.get("count").getAsInt() - a.get("count").getAsInt());
        int limit = q.containsKey("technicianItemNum") ? Integer.parseInt(q.get("technicianItemNum")) : 5;
        long since = q.containsKey("lastReqTime") ? Long.parseLong(q.get("lastReqTime")) : 0L;
        int fresh = 0;
        for (Map<String, Object> order : orderList(store)) {
            if ((Long) order.get("time") > since) {
                fresh++;
            }
        }
        Map<String, Object> answer = ok("data", map("buttons", buttons,
                "technicians", technicians.subList(0, Math.min(limit, technicians.size())),
                "orderAchievement", store.get("orderAchievement")));
        answer.put("count", fresh);
        answer.put("hometitle", str(store, "name"));
        return answer;
    }

    private List<Map<String, Object>> orderList(JsonObject store) {
        List<Map<String, Object>> orders = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("orders")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> order = gson.fromJson(e, LinkedHashMap.class);
            order.remove("minutesAgo");
            order.put("id", e.getAsJsonObject().get("id").getAsInt());
            order.put("type", e.getAsJsonObject().get("type").getAsInt());
            order.put("time", minutesAgo(e.getAsJsonObject()));
            orders.add(order);
        }
        orders.sort((a, c) -> Long.compare((Long) c.get("time"), (Long) a.get("time")));
        return orders;
    }

    private Object orders(JsonObject store, Map<String, String> q) {
        long until = q.containsKey("dateTime") ? Long.parseLong(q.get("dateTime")) : Long.MAX_VALUE;
        List<String> types = q.containsKey("orderType") ? Arrays.asList(q.get("orderType").split(",")) : null;
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> order : orderList(store)) {
            if ((Long) order.get("time") <= until && (types == null || types.contains(String.valueOf(order.get("type"))))) {
                matching.add(order);
            }
        }
        return ok("data", map("count", matching.size(),
                "orderListDTOList", page(matching, q.get("pageSize"), q.get("pageNo"))));
    }

    /** A copy of a seed object whose image path (key) is a URL on this server's host. */
    private JsonObject withHost(JsonElement e, String key) {
        JsonObject copy = new JsonParser().parse(e.toString()).getAsJsonObject();
        copy.addProperty(key, host + str(copy, key));
        return copy;
    }

    // ---- wallet ----

    private List<Object> cardList(Member m) {
        List<Object> cards = new ArrayList<>();
        for (Card c : m.cards) {
            cards.add(map("id", c.id, "bankCode", c.bankCode, "bankName", c.bankName, "cardNum", mask(c.cardNum)));
        }
        return cards;
    }

    private List<Object> withdrawList(Member m) {
        List<Object> list = new ArrayList<>();
        for (Withdrawal w : m.withdrawals) {
            list.add(map("tradeId", w.tradeId, "createDate", w.createDate, "realAmount", w.realAmount, "status", status(w)));
        }
        return list;
    }

    private String status(Withdrawal w) {
        return System.currentTimeMillis() >= w.expectedTime ? "success" : "processing";
    }

    private Object withdraw(Member m, JsonObject b) {
        if (m.payPassword == null || !m.payPassword.equals(str(b, "payPassword"))) {
            return fail("mb04", "支付密码错误");
        }
        Card card = null;
        for (Card c : m.cards) {
            if (String.valueOf(c.id).equals(str(b, "cardId"))) {
                card = c;
            }
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(b, "amount"));
        } catch (RuntimeException e) {
            return fail("999", "金额格式错误");
        }
        JsonObject rule = seed.getAsJsonObject("withdraw");
        BigDecimal charge = new BigDecimal(rule.get("charge").getAsString());
        if (card == null) {
            return fail("999", "提现卡不存在");
        }
        if (amount.compareTo(charge) <= 0 || amount.compareTo(m.balance) > 0) {
            return fail("999", "提现金额无效或余额不足");
        }
        Withdrawal w = new Withdrawal();
        w.tradeId = "W" + System.currentTimeMillis() + random.nextInt(1000);
        w.card = card;
        w.amount = amount;
        w.charge = charge;
        w.realAmount = amount.subtract(charge);
        w.createDate = System.currentTimeMillis();
        w.expectedTime = w.createDate + rule.get("expectedHours").getAsLong() * 3600_000L;
        m.balance = m.balance.subtract(amount);
        m.withdrawals.add(0, w);
        m.flows.add(0, flow("提现", 2, amount, m.balance, w.createDate));
        withdrawals.put(w.tradeId, w);
        return ok("tradeId", w.tradeId);
    }

    private Object singleWithdraw(Member m, String tradeId) {
        Withdrawal w = withdrawals.get(tradeId);
        if (w == null || !m.withdrawals.contains(w)) {
            return fail("999", "提现记录不存在");
        }
        return ok("data", map("card", map("bankName", w.card.bankName, "cardNum", mask(w.card.cardNum)),
                "realAmount", w.realAmount, "createDate", String.valueOf(w.createDate),
                "expectedTime", String.valueOf(w.expectedTime), "charge", w.charge, "status", status(w)));
    }

    private Object expectedTime() {
        JsonObject rule = seed.getAsJsonObject("withdraw");
        Map<String, Object> answer = ok("expectedTime",
                System.currentTimeMillis() + rule.get("expectedHours").getAsLong() * 3600_000L);
        answer.put("availableLimit", rule.get("availableLimit").getAsInt());
        answer.put("chargeLimit", rule.get("chargeLimit").getAsInt());
        answer.put("success", true);
        answer.put("error", false);
        return answer;
    }

    private Object createPayPassword(Member m, JsonObject b) {
        if (m.payPassword != null) {
            return fail("999", "支付密码已设置");
        }
        if (!ownValue(m, str(b, "payPassword"))) {
            return fail("999", "支付密码格式错误");
        }
        m.payPassword = str(b, "payPassword");
        return ok();
    }

    private Object changePayPassword(Member m, JsonObject b) {
        if (m.payPassword == null || !m.payPassword.equals(str(b, "oldPayPassword"))) {
            return fail("mb04", "支付密码错误");
        }
        if (!ownValue(m, str(b, "newPayPassword"))) {
            return fail("999", "支付密码格式错误");
        }
        m.payPassword = str(b, "newPayPassword");
        return ok();
    }

    private Object retrievePayPwd(Member m) {
        m.resetUuid = UUID.randomUUID().toString();
        issueCode(m.phoneNo);
        Map<String, Object> answer = ok("uuid", m.resetUuid);
        answer.put("mp", m.phoneNo.substring(0, 3) + "****" + m.phoneNo.substring(7));
        return answer;
    }

    private boolean smsMatches(Member m, JsonObject b) {
        return m.resetUuid != null && m.resetUuid.equals(str(b, "uuid"))
                && str(b, "verifyCode") != null && str(b, "verifyCode").equals(smsCodes.get(m.phoneNo));
    }

    private Object resetPayPwd(Member m, JsonObject b) {
        if (!smsMatches(m, b)) {
            return ok("passVerify", false);
        }
        if (!ownValue(m, str(b, "newPayPassword"))) {
            return fail("999", "支付密码格式错误");
        }
        m.payPassword = str(b, "newPayPassword");
        m.resetUuid = null;
        smsCodes.remove(m.phoneNo);
        return ok("passVerify", true);
    }

    private Object idCertification(Member m, JsonObject b) {
        String number = decryptOwn(m, str(b, "certNumber"));
        String name = str(b, "certName");
        if (number == null || name == null || name.isEmpty()) {
            return fail("999", "身份信息格式错误");
        }
        if (m.certNumber == null) {
            m.certName = name;
            m.certNumber = number;
            return ok("idCertification", true);
        }
        return ok("idCertification", m.certNumber.equalsIgnoreCase(number) && m.certName.equals(name));
    }

    private Object searchKabin(Member m, JsonObject b) {
        String cardNum = decryptOwn(m, str(b, "cardNum"));
        if (cardNum == null) {
            return fail("999", "卡号格式错误");
        }
        JsonObject best = null;
        for (JsonElement e : seed.getAsJsonArray("kabins")) {
            String bin = e.getAsJsonObject().get("bin").getAsString();
            if (cardNum.startsWith(bin) && (best == null || bin.length() > best.get("bin").getAsString().length())) {
                best = e.getAsJsonObject();
            }
        }
        Map<String, Object> answer = ok();
        for (String key : new String[]{"bankCode", "bankName", "kabinName", "cardType"}) {
            answer.put(key, best == null ? null : str(best, key));
        }
        return answer;
    }

    private List<Object> brands(String toolCode) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("brands")) {
            if (toolCode == null || toolCode.equals(str(e.getAsJsonObject(), "toolCode"))) {
                list.add(e);
            }
        }
        return list;
    }

    private Object sendBindCode(Member m, JsonObject b) {
        String cardNum = decryptOwn(m, str(b, "cardNum"));
        JsonObject brand = null;
        for (JsonElement e : seed.getAsJsonArray("brands")) {
            if (String.valueOf(e.getAsJsonObject().get("id").getAsInt()).equals(str(b, "brandId"))) {
                brand = e.getAsJsonObject();
            }
        }
        String mobile = str(b, "mobile");
        if (cardNum == null || !cardNum.matches("\\d{12,19}") || brand == null || mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("999", "绑卡信息有误");
        }
        Card card = new Card();
        card.id = ++nextCardId;
        card.memberId = m.memberId;
        card.bankCode = str(brand, "bankCode");
        card.bankName = str(brand, "bankName");
        card.cardNum = cardNum;
        card.phone = mobile;
        pendingCards.put(String.valueOf(card.id), card);
        issueCode(mobile);
        return ok("cardId", String.valueOf(card.id));
    }

    private Object checkBindCode(Member m, JsonObject b) {
        Card card = pendingCards.get(str(b, "cardId"));
        if (card == null || !card.memberId.equals(m.memberId)) {
            return fail("999", "绑卡请求不存在");
        }
        String code = str(b, "verifyCode");
        if (code == null || !code.equals(smsCodes.get(card.phone))) {
            return fail("999", "验证码错误");
        }
        smsCodes.remove(card.phone);
        pendingCards.remove(str(b, "cardId"));
        m.cards.add(card);
        return ok();
    }

    private Object bindWithdrawCard(Member m, JsonObject b) {
        String account = decryptOwn(m, str(b, "cardNum"));
        if (account == null || account.isEmpty()) {
            return fail("999", "账户格式错误");
        }
        Card card = new Card();
        card.id = ++nextCardId;
        card.memberId = m.memberId;
        card.bankCode = "ALIPAY";
        card.bankName = "支付宝";
        card.cardNum = account;
        m.cards.add(card);
        return ok();
    }

    // ---- helpers ----

    private Map<String, Object> flow(String describe, int type, BigDecimal amount, BigDecimal balance, long time) {
        return map("describe", describe, "type", type, "amount", amount, "balance", balance, "time", time);
    }

    private static long minutesAgo(JsonObject o) {
        return System.currentTimeMillis() - o.get("minutesAgo").getAsLong() * 60_000L;
    }

    private static <T> List<T> page(List<T> all, String size, String number) {
        int pageSize = size == null ? 20 : Integer.parseInt(size);
        int pageNo = number == null ? 1 : Integer.parseInt(number);
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static String mask(String s) {
        if (s == null || s.length() <= 8) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, 4));
        for (int i = 8; i < s.length(); i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - 4)).toString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = map("responseCode", "000", "responseMsg", "成功");
        map.putAll(map(kv));
        return map;
    }

    private static Map<String, Object> fail(String code, String msg) {
        return map("responseCode", code, "responseMsg", msg);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
    }

    /** A value the app encrypted for this member: DES of memberId@x. */
    private boolean ownValue(Member m, String hex) {
        return decryptOwn(m, hex) != null;
    }

    /** Decrypts memberId@x with the key the app encrypts with and returns x, or null. */
    private String decryptOwn(Member m, String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes())));
            String plain = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
            return plain.startsWith(m.memberId + "@") ? plain.substring(m.memberId.length() + 1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes())));
            StringBuilder hex = new StringBuilder();
            for (byte x : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x & 255));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
