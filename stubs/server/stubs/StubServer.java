// Stand-in for the app's remote HTTP services, served by one MockWebServer on loopback: the device
// agent API (agent.gizwitsapi.com, under /agent/), the YesApi gateway (path "/" with s=), the Alipay
// QR payment service (under /pay/) and the chat platform's REST API (api.coze.cn, under /coze/).
// The chat platform's WebSockets (ws.coze.cn, under /cozews/) are in CozeSockets.java.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer extends Dispatcher {
    /** The known device: runs and tests set the Robolectric device's ANDROID_ID to DEVICE_IMEI. */
    public static final String DEVICE_IMEI = "5f3a9c2e7b1d4e60";
    public static final String PKEY = "stubpk0001", DEVICE_ID = "stubdev0001", DEVICE_TOKEN = "stubdevtoken0001";
    public static final String APPLICATION_ID = "YOUR_ANDROID_APPLICATION_ID";
    public static final String YESAPI_APP_KEY = "YOUR_YESAPI_APP_KEY";
    public static final String BOT_ID = "7480000000000000001";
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
    private final MockWebServer server = new MockWebServer();
    private final AtomicLong nextId = new AtomicLong(7480000000000000100L);
    final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> samples = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> builtInVoices = new ArrayList<>();

    /** In-memory records, keyed as named; tests may read them. */
    public final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>(); // by macimei
    public final Map<String, Map<String, Object>> agents = new ConcurrentHashMap<>(); // by device id
    public final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>(); // by device id
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>(); // by openid
    public final Map<String, Set<String>> bindings = new ConcurrentHashMap<>(); // user id -> device ids
    public final Map<String, List<Map<String, Object>>> userVoices = new ConcurrentHashMap<>(); // by user id
    public final Map<String, Map<String, Object>> convRecords = new ConcurrentHashMap<>(); // macimei|app_id
    public final Map<String, List<Map<String, Object>>> conversations = new ConcurrentHashMap<>(); // by id
    public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>(); // by out_trade_no
    public final Map<String, Object> bot;

    public StubServer() {
        long now = now();
        devices.put(DEVICE_IMEI, map("uuid", id(), "pkey", PKEY, "macimei", DEVICE_IMEI, "id", 1,
                "device_id", DEVICE_ID, "device_token", DEVICE_TOKEN, "add_time", "" + now,
                "update_time", "" + now, "device_status", 1));
        builtInVoices.add(voice(id(), "Gentle sister", "A soft, warm voice", "", "zh"));
        builtInVoices.add(voice(id(), "Sunny brother", "A bright, cheerful voice", "", "zh"));
        builtInVoices.add(voice(id(), "Little friend", "A playful child's voice", "", "zh"));
        agents.put(DEVICE_ID, map("agent_id", id(), "name", "Kids Doctor",
                "voice_id", builtInVoices.get(0).get("id"), "voices", builtInVoices));
        bot = map("bot_id", BOT_ID, "name", "Kids Doctor", "description", "A friendly helper for children",
                "icon_url", "", "version", "1", "create_time", now, "update_time", now, "bot_mode", 0,
                "onboarding_info", map("Prologue", PROLOGUE, "SuggestedQuestions", SUGGESTED_QUESTIONS,
                        "OnboardingMode", 1, "SuggestedQuestionsShowMode", 0));
    }

    public StubServer start(int port) throws IOException {
        LOG.setLevel(Level.WARNING);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    public void shutdown() throws IOException {
        timer.shutdownNow();
        server.shutdown();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Points the app's base-URL settings at this server. */
    public void applyProperties() {
        String b = baseUrl();
        System.setProperty("kids.agent.url", b + "agent/");
        System.setProperty("kids.yesapi.url", b);
        System.setProperty("kids.pay.url", b + "pay/");
        System.setProperty("kids.coze.url", b + "coze/");
        System.setProperty("kids.coze.ws.url", "ws://127.0.0.1:" + server.getPort() + "/cozews/");
    }

    /** Test-only: the order is paid (not reachable over HTTP). */
    public synchronized void markPaid(String outTradeNo) {
        Map<String, Object> o = orders.get(outTradeNo);
        o.put("paid", true);
        o.put("trade_no", "2026" + id());
        o.put("pay_time", "" + now());
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest r) {
        HttpUrl u = r.getRequestUrl();
        String p = u.encodedPath();
        try {
            if (p.startsWith("/agent/")) return agentApi(r, p.substring(7).split("/"));
            if (p.startsWith("/pay/")) return pay(r, p.substring(5));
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
        String m = r.getMethod();
        if (s.length == 2 && s[0].equals("samples") && samples.containsKey(s[1])) {
            return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(samples.get(s[1])));
        }
        if (s.length < 3 || !s[0].equals("v3")) return fail(404, "not found");
        if (s[1].equals("devices")) {
            String did = s[2];
            if (signed(r, did) == null) return fail(401, "invalid sign");
            if (s.length == 5 && s[3].equals("agent") && s[4].equals("websocket") && m.equals("GET")) return ok(wsInfo(did));
            if (s.length == 4 && s[3].equals("agent") && m.equals("GET")) return ok(agents.get(did));
            if (s.length == 4 && s[3].equals("agent") && m.equals("PUT")) return setVoice(did, body(r));
            return fail(404, "not found");
        }
        if (!s[1].equals("users")) return fail(404, "not found");
        if (!APPLICATION_ID.equals(r.getHeader("X-Gizwits-Application-Id"))) return fail(401, "invalid application id");
        if (s.length == 4 && s[2].equals("oauth") && s[3].equals("anonymous") && m.equals("POST")) {
            String openid = str(body(r), "openid");
            if (openid.isEmpty()) return fail(400, "openid required");
            Map<String, Object> user = users.computeIfAbsent(openid, k -> map("id", id(), "token", "utk" + id(), "openid", k));
            return ok(map("token", map("access_token", user.get("token"), "expires_in", 86400), "user", map("id", user.get("id"))));
        }
        String uid = s[2], token = r.getHeader("X-Gizwits-User-Token");
        if (users.values().stream().noneMatch(x -> uid.equals(x.get("id")) && x.get("token").equals(token))) {
            return fail(401, "invalid user token");
        }
        String rest = String.join("/", Arrays.copyOfRange(s, 3, s.length));
        if (rest.equals("devices") && m.equals("POST")) return bind(uid, body(r));
        if (rest.equals("voices") && m.equals("GET")) {
            List<Map<String, Object>> l = new ArrayList<>();
            String lang = r.getRequestUrl().queryParameter("language");
            for (Map<String, Object> v : userVoices.getOrDefault(uid, Collections.emptyList())) {
                if (lang == null || lang.equals(v.get("language"))) l.add(v);
            }
            return ok(l);
        }
        if (rest.equals("voices/clone") && m.equals("POST")) return cloneVoice(r, uid);
        if (s.length == 6 && s[3].equals("devices") && s[5].equals("agent") && m.equals("PUT")) {
            if (!bindings.getOrDefault(uid, Collections.emptySet()).contains(s[4])) return fail(403, "device not bound");
            return setVoice(s[4], body(r));
        }
        return fail(404, "not found");
    }

    /** The device whose X-Sign-Token is md5("pkey,macimei,device_token,nonce"), or null. */
    private Map<String, Object> signed(RecordedRequest r, String did) {
        for (Map<String, Object> d : devices.values()) {
            String sign = md5(d.get("pkey") + "," + d.get("macimei") + "," + d.get("device_token") + "," + r.getHeader("X-Sign-Nonce"));
            if (did.equals(d.get("device_id")) && "md5".equals(r.getHeader("X-Sign-Method")) && sign.equalsIgnoreCase(r.getHeader("X-Sign-Token"))) {
                return d;
            }
        }
        return null;
    }

    private Map<String, Object> wsInfo(String did) {
        Map<String, Object> s = sessions.computeIfAbsent(did, k -> {
            String token = "pat_stub_" + id();
            tokens.add(token);
            return map("access_token", token, "conversation_id", newConversation());
        });
        Object conv = s.get("conversation_id"), voice = agents.get(did).get("voice_id");
        return map("token_quota", 100000, "platform_type", 1, "coze_websocket", map("access_token", s.get("access_token"),
                "expires_in", 3600, "bot_id", BOT_ID, "voice_id", voice, "voice_lang", "zh", "user_id", did, "conv_id", conv,
                "config", map("chat_config", map("auto_save_history", true, "conversation_id", conv, "user_id", did),
                        "asr_config", map("user_language", "common"), "output_audio", map("voice_id", voice))));
    }

    private MockResponse setVoice(String did, JsonObject b) {
        Map<String, Object> agent = agents.get(did);
        if (agent == null || !agent.get("agent_id").equals(str(b, "agent_id"))) return fail(404, "agent not found");
        String vid = str(b, "voice_id");
        List<Map<String, Object>> all = new ArrayList<>(builtInVoices);
        userVoices.values().forEach(all::addAll);
        if (all.stream().noneMatch(v -> vid.equals(v.get("id")))) return fail(404, "voice not found");
        agent.put("voice_id", vid);
        return ok(null);
    }

    private MockResponse bind(String uid, JsonObject b) {
        List<Object> okList = new ArrayList<>(), failed = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("devices")) {
            String pk = str(e.getAsJsonObject(), "product_key"), mac = str(e.getAsJsonObject(), "mac");
            Map<String, Object> d = devices.get(mac);
            if (d != null && pk.equals(d.get("pkey"))) {
                bindings.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add((String) d.get("device_id"));
                okList.add(map("product_key", pk, "mac", mac));
            } else {
                failed.add(map("product_key", pk, "mac", mac, "msg", "device not found"));
            }
        }
        return ok(map("success", okList, "failed", failed));
    }

    private MockResponse cloneVoice(RecordedRequest r, String uid) throws IOException {
        String boundary = MediaType.get(r.getHeader("Content-Type")).parameter("boundary");
        Map<String, String> f = new HashMap<>();
        byte[] audio = null;
        try (MultipartReader mr = new MultipartReader(r.getBody(), boundary)) {
            for (MultipartReader.Part part; (part = mr.nextPart()) != null; ) {
                String cd = part.headers().get("Content-Disposition"), name = cd.replaceAll(".*\\bname=\"([^\"]*)\".*", "$1");
                if (cd.contains("filename=")) audio = part.body().readByteArray();
                else f.put(name, part.body().readUtf8());
            }
        }
        String name = f.getOrDefault("name", "");
        if (name.isEmpty() || audio == null || audio.length == 0) return fail(400, "name and audio required");
        String vid = id();
        samples.put(vid + ".wav", audio);
        Map<String, Object> v = voice(vid, name, f.getOrDefault("desc", ""), baseUrl() + "agent/samples/" + vid + ".wav",
                f.getOrDefault("language", "zh"));
        userVoices.computeIfAbsent(uid, k -> new ArrayList<>()).add(v);
        return ok(v);
    }

    private static Map<String, Object> voice(String id, String name, String desc, String sample, String lang) {
        long now = now();
        return map("id", id, "name", name, "desc", desc, "sample_url", sample, "icon_url", "", "language", lang,
                "available_training_times", 10, "create_time", now, "update_time", now);
    }

    // ---- YesApi gateway ----

    private MockResponse yesApi(HttpUrl u) {
        Map<String, String> q = new TreeMap<>();
        for (String n : u.queryParameterNames()) q.put(n, u.queryParameter(n));
        if (!YESAPI_APP_KEY.equals(q.get("app_key")) || !yesSign(q).equals(q.get("sign"))) {
            return json(200, map("ret", 406, "msg", "invalid sign", "err_code", 406, "err_msg", "invalid sign"));
        }
        String s = q.get("s"), mac = q.getOrDefault("macimei", "");
        Map<String, Object> data;
        if (s.endsWith(".AAfindconv")) {
            String key = mac + "|" + q.get("app_id");
            data = convRecords.get(key);
            if (q.containsKey("output_voice_id") || q.containsKey("conversationId") || q.containsKey("voice_name")) {
                data = convRecords.computeIfAbsent(key, k -> map("macimei", mac, "app_id", q.get("app_id")));
                for (String k : new String[]{"output_voice_id", "conversationId", "voice_name"}) {
                    if (q.containsKey(k)) data.put(k, q.get(k));
                }
                data.put("update_time", "" + now());
            }
        } else if (s.matches("(?i).*\\.a?get_?devices?_?info")) {
            data = devices.get(mac);
        } else {
            return json(200, map("ret", 400, "msg", "unknown service " + s, "err_code", 400, "err_msg", "unknown service"));
        }
        Map<String, Object> inner = map("err_code", data == null ? 1 : 0, "err_msg", data == null ? "not found" : "success",
                "data", data, "api_version", "");
        return json(200, "1".equals(q.get("return_data")) ? inner : map("ret", 200, "data", inner, "msg", ""));
    }

    /** SignUtil's scheme (see yesSign below). */
    private static String yesSign(Map<String, String> q) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(q).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("app_key") && !e.getKey().equals("return_data")) sb.append(e.getValue());
        }
        return md5(sb + "YOUR_YESAPI_APP_SECRET").toUpperCase(Locale.ROOT);
    }

    // ---- payment ----

    private MockResponse pay(RecordedRequest r, String p) {
        JsonObject b = body(r);
        if (p.equals("qrcodepay/alipay-sdk-php-all-master/v2/alipay_qr_precreate.php")) {
            String no = "STUB" + id();
            orders.put(no, map("out_trade_no", no, "macimei", str(b, "macimei"), "app_id", str(b, "app_id"),
                    "mode", str(b, "mode"), "subject", "Voice clone", "amount", "19.90", "paid", false));
            return json(200, map("success", true, "qr_code", baseUrl() + "pay/qr/" + no, "out_trade_no", no,
                    "subject", "Voice clone", "amount", "19.90"));
        }
        if (p.equals("qrcodepay/alipay-sdk-php-all-master/v2/check_order_status.php")) {
            Map<String, Object> o = orders.get(str(b, "out_trade_no"));
            if (o == null) return json(200, map("status", "error", "status_text", "Order not found", "msg", "order not found"));
            if (Boolean.TRUE.equals(o.get("paid"))) {
                return json(200, map("status", "success", "status_text", "Payment successful", "out_trade_no", o.get("out_trade_no"),
                        "trade_no", o.get("trade_no"), "trade_status", "TRADE_SUCCESS", "total_amount", o.get("amount"),
                        "pay_time", o.get("pay_time"), "is_vip", true));
            }
            return json(200, map("status", "pending", "status_text", "Waiting for payment", "out_trade_no", o.get("out_trade_no"),
                    "trade_status", "WAIT_BUYER_PAY", "total_amount", o.get("amount"), "is_vip", false));
        }
        return fail(404, "not found");
    }

    // ---- chat platform REST ----

    private MockResponse coze(RecordedRequest r, HttpUrl u, String p) {
        if (!tokens.contains(bearer(r))) return json(401, map("code", 4100, "msg", "authentication is invalid"));
        String m = r.getMethod();
        if (p.startsWith("v1/bots/") && m.equals("GET")) {
            return p.substring(8).equals(BOT_ID) ? json(200, map("code", 0, "msg", "", "data", bot))
                    : json(200, map("code", 4015, "msg", "bot not found"));
        }
        if (p.equals("v3/chat") && m.equals("POST")) return chat(u.queryParameter("conversation_id"), body(r));
        if (p.equals("v1/conversation/message/list") && m.equals("POST")) return messageList(u.queryParameter("conversation_id"), body(r));
        return json(404, map("code", 4000, "msg", "not found"));
    }

    private MockResponse chat(String cid, JsonObject b) {
        String conv = cid == null || cid.isEmpty() ? newConversation() : cid;
        if (!conversations.containsKey(conv)) return json(200, map("code", 4101, "msg", "conversation not found"));
        if (!BOT_ID.equals(str(b, "bot_id"))) return json(200, map("code", 4015, "msg", "bot not found"));
        String q = null;
        if (b.has("additional_messages")) {
            for (JsonElement e : b.getAsJsonArray("additional_messages")) {
                if ("user".equals(str(e.getAsJsonObject(), "role"))) q = str(e.getAsJsonObject(), "content");
            }
        }
        if (q == null) return json(200, map("code", 4000, "msg", "no user message"));
        String chatId = id(), a = answer(q);
        Map<String, Object> ans = turn(conv, chatId, q, a, !b.has("auto_save_history") || b.get("auto_save_history").getAsBoolean());
        Map<String, Object> chat = map("id", chatId, "conversation_id", conv, "bot_id", BOT_ID, "created_at", now(), "status", "created");
        StringBuilder sb = new StringBuilder();
        sse(sb, "conversation.chat.created", chat);
        chat.put("status", "in_progress");
        sse(sb, "conversation.chat.in_progress", chat);
        for (int i = 0, from = 0; i < 4; i++) {
            int to = a.length() * (i + 1) / 4;
            if (to < a.length() && Character.isLowSurrogate(a.charAt(to))) to++;
            Map<String, Object> d = new LinkedHashMap<>(ans);
            d.put("content", a.substring(from, Math.max(from, to)));
            sse(sb, "conversation.message.delta", d);
            from = Math.max(from, to);
        }
        sse(sb, "conversation.message.completed", ans);
        chat.put("status", "completed");
        chat.put("completed_at", now());
        chat.put("usage", map("token_count", q.length() + a.length(), "output_count", a.length(), "input_count", q.length()));
        sse(sb, "conversation.chat.completed", chat);
        sb.append("event:done\ndata:\"[DONE]\"\n\n");
        return new MockResponse().setHeader("Content-Type", "text/event-stream").setBody(sb.toString());
    }

    private void sse(StringBuilder sb, String event, Object data) {
        sb.append("event:").append(event).append("\ndata:").append(gson.toJson(data)).append("\n\n");
    }

    private MockResponse messageList(String cid, JsonObject b) {
        List<Map<String, Object>> all = conversations.get(cid);
        if (all == null) return json(200, map("code", 4101, "msg", "conversation not found"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> msg : all) {
            if (str(b, "chat_id").isEmpty() || str(b, "chat_id").equals(msg.get("chat_id"))) l.add(msg);
        }
        if (!"asc".equals(str(b, "order"))) Collections.reverse(l);
        int from = 0, limit = b.has("limit") && b.get("limit").getAsInt() > 0 ? b.get("limit").getAsInt() : 50;
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).get("id").equals(str(b, "after_id"))) from = i + 1;
        }
        List<Map<String, Object>> page = new ArrayList<>(l.subList(from, Math.min(l.size(), from + limit)));
        return json(200, map("code", 0, "msg", "", "data", page, "first_id", page.isEmpty() ? "" : page.get(0).get("id"),
                "last_id", page.isEmpty() ? "" : page.get(page.size() - 1).get("id"), "has_more", from + limit < l.size()));
    }

    String newConversation() {
        String id = id();
        conversations.put(id, Collections.synchronizedList(new ArrayList<>()));
        return id;
    }

    /** One question and its answer; stored in the conversation when save is set and it exists. Returns the answer. */
    Map<String, Object> turn(String conv, String chatId, String q, String a, boolean save) {
        long now = now();
        Map<String, Object> qm = map("id", id(), "conversation_id", conv, "bot_id", BOT_ID, "chat_id", chatId, "section_id", conv,
                "role", "user", "type", "question", "content", q, "content_type", "text", "created_at", now, "updated_at", now, "meta_data", map());
        Map<String, Object> am = new LinkedHashMap<>(qm);
        am.putAll(map("id", id(), "role", "assistant", "type", "answer", "content", a));
        List<Map<String, Object>> msgs = conv == null ? null : conversations.get(conv);
        if (save && msgs != null) {
            msgs.add(qm);
            msgs.add(am);
        }
        return am;
    }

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

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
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
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
