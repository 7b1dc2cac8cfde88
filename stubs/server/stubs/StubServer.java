// Stand-in for the app's remote HTTP services, served by one MockWebServer on loopback: the device
// agent API (agent.gizwitsapi.com, under /agent/), the YesApi gateway (path "/" with s=), the Alipay
// QR payment service (under /pay/) and the chat platform's REST API (api.coze.cn, under /coze/).
// The chat platform's WebSockets (ws.coze.cn, under /cozews/) are in CozeSockets.java.
package stubs;

import com.google.gson.*;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.WebSocket;
import okhttp3.mockwebserver.*;

public class StubServer extends Dispatcher {
    /** The known device: runs and tests set the Robolectric device's ANDROID_ID to DEVICE_IMEI. */
    public static final String DEVICE_IMEI = "5f3a9c2e7b1d4e60", PKEY = "stubpk0001", DEVICE_ID = "stubdev0001",
            DEVICE_TOKEN = "stubdevtoken0001", BOT_ID = "7480000000000000001";
    /** The placeholders the app sends, which this stand-in accepts. */
    public static final String APPLICATION_ID = "YOUR_ANDROID_APPLICATION_ID", YESAPI_APP_KEY = "YOUR_YESAPI_APP_KEY",
            YESAPI_APP_SECRET = "YOUR_YESAPI_APP_SECRET", DEVICE_INFO_SERVICE = "YOUR_DEVICE_INFO_SERVICE";
    public static final String PROLOGUE = "Hi! I am your little helper. What would you like to know?";
    public static final List<String> SUGGESTED_QUESTIONS =
            Arrays.asList("Why is the sky blue?", "Tell me a short story", "How big were dinosaurs?");
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    final Gson gson = new Gson();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-timer");
        t.setDaemon(true);
        return t;
    });
    final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final MockWebServer server = new MockWebServer();
    private final AtomicLong nextId = new AtomicLong(7480000000000000100L);
    private final List<Map<String, Object>> builtInVoices = new ArrayList<>();

    /** The records, kept in memory; tests may read them. */
    public final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>(); // by macimei
    public final Map<String, Map<String, Object>> agents = new ConcurrentHashMap<>(); // by device id
    public final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>(); // by device id
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>(); // by openid
    public final Map<String, Set<String>> bindings = new ConcurrentHashMap<>(); // user id -> device ids
    public final Map<String, List<Map<String, Object>>> userVoices = new ConcurrentHashMap<>(); // by user id
    public final Map<String, Map<String, Object>> convRecords = new ConcurrentHashMap<>(); // by "macimei|app_id"
    public final Map<String, List<Map<String, Object>>> conversations = new ConcurrentHashMap<>(); // messages by id
    public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>(); // by out_trade_no
    public final Set<WebSocket> chats = ConcurrentHashMap.newKeySet(); // open v1/chat sockets
    public final Map<String, Object> bot;

    public StubServer() {
        devices.put(DEVICE_IMEI, map("uuid", id(), "pkey", PKEY, "macimei", DEVICE_IMEI, "id", 1, "device_id", DEVICE_ID,
                "device_token", DEVICE_TOKEN, "add_time", "" + now(), "update_time", "" + now(), "device_status", 1));
        builtInVoices.add(voice(id(), "温柔姐姐", "A soft, warm voice", "zh"));
        builtInVoices.add(voice(id(), "阳光哥哥", "A bright, cheerful voice", "zh"));
        builtInVoices.add(voice(id(), "小伙伴", "A playful child's voice", "zh"));
        agents.put(DEVICE_ID, map("agent_id", id(), "voice_id", builtInVoices.get(0).get("id"), "voices", builtInVoices));
        bot = map("bot_id", BOT_ID, "name", "Stand-in bot", "description", "A friendly helper for children",
                "create_time", now(), "update_time", now(), "onboarding_info", map("Prologue", PROLOGUE,
                        "SuggestedQuestions", SUGGESTED_QUESTIONS, "OnboardingMode", 1, "SuggestedQuestionsShowMode", 0));
    }

    public StubServer start(int port) throws IOException {
        LOG.setLevel(Level.WARNING);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    public void close() throws IOException {
        timer.shutdownNow();
        server.shutdown();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Points the app's settings at this server. */
    public void applyProperties() {
        String b = baseUrl();
        System.setProperty("kids.agent.url", b + "agent/");
        System.setProperty("kids.yesapi.url", b);
        System.setProperty("kids.pay.url", b + "pay/");
        System.setProperty("kids.coze.url", b + "coze/");
        System.setProperty("kids.coze.ws.url", "ws://127.0.0.1:" + server.getPort() + "/cozews/");
    }

    /** Test code only: the order is paid. */
    public void markPaid(String outTradeNo) {
        orders.get(outTradeNo).putAll(map("paid", true, "trade_no", "2026" + id(), "pay_time", "" + now()));
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.applyProperties();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest r) {
        HttpUrl u = r.getRequestUrl();
        String p = u.encodedPath();
        try {
            if (p.startsWith("/agent/")) return agentApi(r, p.substring(7).split("/"));
            if (p.startsWith("/pay/")) return pay(p.substring(5), body(r));
            if (p.startsWith("/coze/")) return coze(r, u, p.substring(6));
            if (p.startsWith("/cozews/")) return socket(r, u, p.substring(8));
            if (p.equals("/") && u.queryParameter("s") != null) return yesApi(u);
        } catch (RuntimeException | IOException e) {
            return fail(400, String.valueOf(e));
        }
        return fail(404, "not found");
    }

    // ---- device agent API ----

    private MockResponse agentApi(RecordedRequest r, String[] s) throws IOException {
        String m = r.getMethod(), rest = String.join("/", Arrays.copyOfRange(s, Math.min(3, s.length), s.length));
        if (s.length < 3 || !s[0].equals("v3")) return fail(404, "not found");
        if (s[1].equals("devices")) {
            if (!signed(r, s[2])) return fail(401, "invalid sign");
            if (rest.equals("agent/websocket") && m.equals("GET")) return ok(wsInfo(s[2]));
            if (rest.equals("agent") && m.equals("GET")) return ok(agents.get(s[2]));
            if (rest.equals("agent") && m.equals("PUT")) return setVoice(s[2], body(r), "device");
            return fail(404, "not found");
        }
        if (!s[1].equals("users")) return fail(404, "not found");
        if (!APPLICATION_ID.equals(r.getHeader("X-Gizwits-Application-Id"))) return fail(401, "invalid application id");
        if (s[2].equals("oauth") && rest.equals("anonymous") && m.equals("POST")) {
            String openid = str(body(r), "openid");
            if (openid.isEmpty()) return fail(400, "openid required");
            Map<String, Object> user = users.computeIfAbsent(openid, k -> map("id", id(), "token", "utk" + id()));
            return ok(map("token", map("access_token", user.get("token"), "expires_in", 86400), "user", map("id", user.get("id"))));
        }
        String uid = s[2], token = r.getHeader("X-Gizwits-User-Token");
        if (users.values().stream().noneMatch(x -> uid.equals(x.get("id")) && x.get("token").equals(token))) {
            return fail(401, "invalid user token");
        }
        if (rest.equals("devices") && m.equals("POST")) return bind(uid, body(r));
        if (rest.equals("voices") && m.equals("GET")) {
            String lang = r.getRequestUrl().queryParameter("language");
            List<Map<String, Object>> l = new ArrayList<>(userVoices.getOrDefault(uid, Collections.emptyList()));
            l.removeIf(v -> lang != null && !lang.equals(v.get("language")));
            Collections.reverse(l); // newest first
            return ok(l);
        }
        if (rest.equals("voices/clone") && m.equals("POST")) return cloneVoice(r, uid);
        if (s.length == 6 && s[3].equals("devices") && s[5].equals("agent") && m.equals("PUT")) {
            if (!bindings.getOrDefault(uid, Collections.emptySet()).contains(s[4])) return fail(403, "device not bound");
            return setVoice(s[4], body(r), "user " + uid);
        }
        return fail(404, "not found");
    }

    /** X-Sign-Token must be md5("pkey,macimei,device_token,nonce") of the device. */
    private boolean signed(RecordedRequest r, String did) {
        return "md5".equals(r.getHeader("X-Sign-Method")) && devices.values().stream().anyMatch(d -> did.equals(d.get("device_id"))
                && md5(d.get("pkey") + "," + d.get("macimei") + "," + d.get("device_token") + "," + r.getHeader("X-Sign-Nonce"))
                .equalsIgnoreCase(r.getHeader("X-Sign-Token")));
    }

    private Map<String, Object> wsInfo(String did) {
        Map<String, Object> s = sessions.computeIfAbsent(did, k -> map("access_token", "", "conversation_id", newConversation(), "expires_at", 0L));
        if ((long) s.get("expires_at") <= now()) { // new or expired (tests may set expires_at): a new token replaces the old one
            tokens.remove(s.get("access_token"));
            s.putAll(map("access_token", "pat_stub_" + id(), "expires_at", now() + 3600));
            tokens.add((String) s.get("access_token"));
        }
        Object conv = s.get("conversation_id"), voice = agents.get(did).get("voice_id");
        return map("token_quota", 100000, "platform_type", 1, "coze_websocket", map("access_token", s.get("access_token"),
                "expires_in", (long) s.get("expires_at") - now(), "bot_id", BOT_ID, "voice_id", voice, "voice_lang", "zh", "user_id", did, "conv_id", conv,
                "config", map("chat_config", map("auto_save_history", true, "conversation_id", conv, "user_id", did),
                        "asr_config", map("user_language", "common"), "output_audio", map("voice_id", voice))));
    }

    /** setBy ("device" or "user <id>") is kept in the agent as voice_set_by. */
    private MockResponse setVoice(String did, JsonObject b, String setBy) {
        Map<String, Object> agent = agents.get(did);
        if (agent == null || !agent.get("agent_id").equals(str(b, "agent_id"))) return fail(404, "agent not found");
        String vid = str(b, "voice_id");
        List<Map<String, Object>> all = new ArrayList<>(builtInVoices);
        userVoices.values().forEach(all::addAll);
        if (all.stream().noneMatch(v -> vid.equals(v.get("id")))) return fail(404, "voice not found");
        agent.putAll(map("voice_id", vid, "voice_set_by", setBy));
        return ok(null);
    }

    private MockResponse bind(String uid, JsonObject b) {
        List<Object> success = new ArrayList<>(), failed = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("devices")) {
            String pk = str(e.getAsJsonObject(), "product_key"), mac = str(e.getAsJsonObject(), "mac");
            Map<String, Object> d = devices.get(mac);
            if (d != null && pk.equals(d.get("pkey"))) {
                bindings.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add((String) d.get("device_id"));
                success.add(map("product_key", pk, "mac", mac));
            } else {
                failed.add(map("product_key", pk, "mac", mac, "msg", "device not found"));
            }
        }
        return ok(map("success", success, "failed", failed));
    }

    /** The uploaded sample becomes a new voice of the user. */
    private MockResponse cloneVoice(RecordedRequest r, String uid) throws IOException {
        Map<String, String> f = new HashMap<>();
        byte[] audio = null;
        try (MultipartReader mr = new MultipartReader(r.getBody(), MediaType.get(r.getHeader("Content-Type")).parameter("boundary"))) {
            for (MultipartReader.Part part; (part = mr.nextPart()) != null; ) {
                String cd = part.headers().get("Content-Disposition");
                if (cd.contains("filename=")) audio = part.body().readByteArray();
                else f.put(cd.replaceAll(".*\\bname=\"([^\"]*)\".*", "$1"), part.body().readUtf8());
            }
        }
        String name = f.getOrDefault("name", ""), vid = id();
        if (name.isEmpty() || audio == null || audio.length == 0) return fail(400, "name and audio required");
        Map<String, Object> v = voice(vid, name, f.getOrDefault("desc", ""), f.getOrDefault("language", "zh"));
        v.put("sample_bytes", audio.length);
        userVoices.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(v);
        return ok(v);
    }

    private static Map<String, Object> voice(String id, String name, String desc, String lang) {
        return map("id", id, "name", name, "desc", desc, "sample_url", "", "icon_url", "", "language", lang,
                "available_training_times", 10, "create_time", "" + now(), "update_time", "" + now());
    }

    // ---- YesApi gateway ----

    private MockResponse yesApi(HttpUrl u) {
        Map<String, String> q = new TreeMap<>();
        for (String n : u.queryParameterNames()) q.put(n, u.queryParameter(n));
        // SignUtil's scheme: values sorted by name (app_key included; sign and return_data not), secret appended, MD5, upper case.
        StringBuilder signed = new StringBuilder();
        q.forEach((k, v) -> signed.append(k.equals("sign") || k.equals("return_data") || v == null ? "" : v));
        if (!YESAPI_APP_KEY.equals(q.get("app_key")) || !md5(signed + YESAPI_APP_SECRET).toUpperCase(Locale.ROOT).equals(q.get("sign"))) {
            return json(200, map("ret", 406, "msg", "invalid sign", "err_code", 406, "err_msg", "invalid sign"));
        }
        String s = q.get("s"), mac = q.getOrDefault("macimei", ""), key = mac + "|" + q.get("app_id");
        Map<String, Object> data;
        if (s.endsWith(".AAfindconv")) {
            data = convRecords.get(key);
            for (String k : new String[]{"output_voice_id", "conversationId", "voice_name"}) {
                if (q.containsKey(k)) {
                    data = convRecords.computeIfAbsent(key, x -> map("macimei", mac, "app_id", q.get("app_id")));
                    data.putAll(map(k, q.get(k), "update_time", "" + now()));
                }
            }
        } else if (s.equals(DEVICE_INFO_SERVICE)) {
            data = devices.get(mac);
        } else {
            return json(200, map("ret", 400, "msg", "unknown service " + s, "err_code", 400, "err_msg", "unknown service"));
        }
        Map<String, Object> inner = map("err_code", data == null ? 1 : 0, "err_msg", data == null ? "not found" : "success",
                "data", data, "api_version", "");
        return json(200, "1".equals(q.get("return_data")) ? inner : map("ret", 200, "data", inner, "msg", ""));
    }

    // ---- payment: orders stay unpaid until markPaid ----

    private MockResponse pay(String p, JsonObject b) {
        if (p.equals("qrcodepay/alipay-sdk-php-all-master/v2/alipay_qr_precreate.php")) {
            String no = "STUB" + id();
            Map<String, Object> o = map("success", true, "qr_code", baseUrl() + "pay/qr/" + no, "out_trade_no", no,
                    "subject", "Voice clone", "amount", "19.90");
            orders.put(no, new ConcurrentHashMap<>(map("out_trade_no", no, "macimei", str(b, "macimei"), "app_id",
                    str(b, "app_id"), "mode", str(b, "mode"), "amount", "19.90", "paid", false)));
            return json(200, o);
        }
        if (p.equals("qrcodepay/alipay-sdk-php-all-master/v2/check_order_status.php")) {
            Map<String, Object> o = orders.get(str(b, "out_trade_no"));
            if (o == null) return json(200, map("status", "error", "status_text", "Order not found", "msg", "order not found"));
            o.merge("checks", 1, (x, y) -> (int) x + 1); // status queries
            boolean paid = Boolean.TRUE.equals(o.get("paid"));
            return json(200, map("status", paid ? "success" : "pending", "status_text", paid ? "Payment successful" : "Waiting for payment",
                    "out_trade_no", o.get("out_trade_no"), "trade_no", o.get("trade_no"), "trade_status", paid ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY",
                    "total_amount", o.get("amount"), "pay_time", o.get("pay_time"), "is_vip", paid));
        }
        return fail(404, "not found");
    }

    // ---- chat platform REST ----

    private MockResponse coze(RecordedRequest r, HttpUrl u, String p) {
        if (!tokens.contains(bearer(r))) return json(401, map("code", 4100, "msg", "authentication is invalid"));
        String m = r.getMethod();
        if (p.equals("v1/bots/" + BOT_ID) && m.equals("GET")) return json(200, map("code", 0, "msg", "", "data", bot));
        if (p.equals("v3/chat") && m.equals("POST")) return chat(u.queryParameter("conversation_id"), body(r));
        if (p.equals("v1/conversation/message/list") && m.equals("POST")) return messageList(u.queryParameter("conversation_id"), body(r));
        return json(404, map("code", 4000, "msg", "not found"));
    }

    /** Streams an answer built from the last user message as SSE events, and stores both. */
    private MockResponse chat(String cid, JsonObject b) {
        String conv = cid == null || cid.isEmpty() ? newConversation() : cid, q = null;
        if (!conversations.containsKey(conv) || !BOT_ID.equals(str(b, "bot_id"))) return json(200, map("code", 4000, "msg", "unknown conversation or bot"));
        for (JsonElement e : b.has("additional_messages") ? b.getAsJsonArray("additional_messages") : new JsonArray()) {
            if ("user".equals(str(e.getAsJsonObject(), "role"))) q = str(e.getAsJsonObject(), "content");
        }
        if (q == null) return json(200, map("code", 4000, "msg", "no user message"));
        String chatId = id(), a = answer(q);
        Map<String, Object> ans = turn(conv, chatId, q, a, !b.has("auto_save_history") || b.get("auto_save_history").getAsBoolean());
        Map<String, Object> chat = map("id", chatId, "conversation_id", conv, "bot_id", BOT_ID, "created_at", now(), "status", "created");
        StringBuilder sb = new StringBuilder();
        sse(sb, "conversation.chat.created", chat);
        chat.put("status", "in_progress");
        sse(sb, "conversation.chat.in_progress", chat);
        for (int i = 1, from = 0; i <= 4; i++) {
            int to = a.length() * i / 4;
            to += to < a.length() && Character.isLowSurrogate(a.charAt(to)) ? 1 : 0;
            Map<String, Object> d = new LinkedHashMap<>(ans);
            d.put("content", a.substring(from, Math.max(from, to)));
            sse(sb, "conversation.message.delta", d);
            from = Math.max(from, to);
        }
        sse(sb, "conversation.message.completed", ans);
        chat.putAll(map("status", "completed", "completed_at", now(),
                "usage", map("token_count", q.length() + a.length(), "output_count", a.length(), "input_count", q.length())));
        sse(sb, "conversation.chat.completed", chat);
        return new MockResponse().setHeader("Content-Type", "text/event-stream").setBody(sb.append("event:done\ndata:\"[DONE]\"\n\n").toString())
                .throttleBody(512, 200, TimeUnit.MILLISECONDS); // streamed over time, as the platform does
    }

    private void sse(StringBuilder sb, String event, Object data) {
        sb.append("event:").append(event).append("\ndata:").append(gson.toJson(data)).append("\n\n");
    }

    /** A page of the conversation's messages (order desc unless "asc"), after after_id. */
    private MockResponse messageList(String cid, JsonObject b) {
        if (!conversations.containsKey(cid)) return json(200, map("code", 4000, "msg", "unknown conversation"));
        List<Map<String, Object>> l = new ArrayList<>(conversations.get(cid));
        l.removeIf(x -> !str(b, "chat_id").isEmpty() && !str(b, "chat_id").equals(x.get("chat_id")));
        if (!"asc".equals(str(b, "order"))) Collections.reverse(l);
        int from = 0, limit = b.has("limit") && b.get("limit").getAsInt() > 0 ? b.get("limit").getAsInt() : 50;
        for (int i = 0; i < l.size(); i++) from = l.get(i).get("id").equals(str(b, "after_id")) ? i + 1 : from;
        List<Map<String, Object>> page = l.subList(from, Math.min(l.size(), from + limit));
        return json(200, map("code", 0, "msg", "", "data", page, "first_id", page.isEmpty() ? "" : page.get(0).get("id"),
                "last_id", page.isEmpty() ? "" : page.get(page.size() - 1).get("id"), "has_more", from + limit < l.size()));
    }

    private String newConversation() {
        String id = id();
        conversations.put(id, new CopyOnWriteArrayList<>());
        return id;
    }

    /** A question and its answer, stored in the conversation if save is set and it exists; returns the answer. */
    Map<String, Object> turn(String conv, String chatId, String q, String a, boolean save) {
        Map<String, Object> qm = map("id", id(), "conversation_id", conv, "bot_id", BOT_ID, "chat_id", chatId, "section_id", conv,
                "role", "user", "type", "question", "content", q, "content_type", "text", "created_at", now(), "updated_at", now());
        Map<String, Object> am = new LinkedHashMap<>(qm);
        am.putAll(map("id", id(), "role", "assistant", "type", "answer", "content", a));
        if (save && conv != null && conversations.containsKey(conv)) conversations.get(conv).addAll(Arrays.asList(qm, am));
        return am;
    }

    /**
     * The platform's bot writes its own reply. This one always wraps the question in a fixed
     * sentence, both for v3/chat over REST and for v1/chat over the socket.
     */
    static String answer(String q) {
        return "You asked: \"" + q + "\". I am the stand-in bot, so my answer is built from your question.";
    }

    private MockResponse socket(RecordedRequest r, HttpUrl u, String p) {
        if (!tokens.contains(bearer(r))) return json(401, map("code", 4100, "msg", "authentication is invalid"));
        if (p.equals("v1/chat") && BOT_ID.equals(u.queryParameter("bot_id"))) return new MockResponse().withWebSocketUpgrade(new CozeSockets.Chat(this));
        if (p.equals("v1/audio/speech")) return new MockResponse().withWebSocketUpgrade(new CozeSockets.Speech(this));
        if (p.equals("v1/audio/transcriptions")) return new MockResponse().withWebSocketUpgrade(new CozeSockets.Transcriptions(this));
        return json(404, map("code", 4000, "msg", "not found"));
    }

    // ---- helpers ----

    String id() {
        return String.valueOf(nextId.incrementAndGet());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject body(RecordedRequest r) {
        String s = r.getBody().readUtf8();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private static String bearer(RecordedRequest r) {
        String h = r.getHeader("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7) : "";
    }

    private MockResponse json(int code, Object o) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(o));
    }

    private MockResponse ok(Object data) {
        return json(200, map("code", 0, "msg", "OK", "data", data));
    }

    private MockResponse fail(int http, String msg) {
        return json(http, map("code", http, "msg", msg));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
