package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

/**
 * Stand-in for the app's backend server, which can't be reached from here: an in-memory HTTP
 * server on 127.0.0.1 that answers the paths the app calls, in the app's {code, body} envelope
 * and with the app's error codes, from the state that earlier calls left (accounts, tokens,
 * profiles, files, ...). Its port is the setting xsj.server.port, from which the KeyManager
 * stand-in builds the app's base URLs. It checks `sign`, `t` and `x-token` the way the KeyManager
 * stand-in makes them (setting xsj.sign.secret), and `token` on the calls that send it. It also
 * answers the IP-lookup host that PvTracker calls by name, which the JVM's hosts file setting
 * (jdk.net.hosts.file, see stubs/hosts) resolves to this machine.
 */
public final class Backend {

    /** A business error: answered as {code, body: null}. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    /** One request as a route sees it. */
    public static final class Req {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers = new HashMap<>();
        public byte[] file;
        public String fileName;
        JSONObject user;

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String p(String key) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) {
                throw new ApiError(10001);
            }
            return v;
        }

        public int i(String key, int def) {
            String v = params.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? def : Integer.parseInt(v);
        }

        /** The signed-in user of this request's token; 18001 when there is none. */
        public JSONObject user() {
            if (user == null) {
                throw new ApiError(18001);
            }
            return user;
        }
    }

    public interface Route {
        Object handle(Req req);
    }

    /** An answer sent as it is, without the envelope (the app reads some bodies raw). */
    public static final class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    private static Backend instance;

    final Map<String, Route> routes = new HashMap<>();
    /** Accounts by uid: the user's public fields, as UserInfo reads them. */
    final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    final Map<String, String> passwords = new ConcurrentHashMap<>();
    final Map<String, String> uidByPhone = new ConcurrentHashMap<>();
    final Map<String, String> uidByWx = new ConcurrentHashMap<>();
    final Map<String, String> uidByToken = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Rooms by room id, each with its owner's uid under "uid" and its channel under "channel_id". */
    final Map<String, JSONObject> rooms = new ConcurrentHashMap<>();
    /** The room each user entered last and has not left (from the enter and leave reports): uid to room id. */
    final Map<String, String> roomOfUser = new ConcurrentHashMap<>();
    /** The follow graph: uid to the uids that user follows. */
    final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    /** Coin wallets and guild wallets by uid ({coin, diamond}); lock on wallets to change either. */
    final Map<String, JSONObject> wallets = new ConcurrentHashMap<>();
    final Map<String, JSONObject> guildWallets = new ConcurrentHashMap<>();
    /** Gifts sent, oldest first: time, roomid, from, to, gift_id, num, coin. */
    final List<JSONObject> giftLog = Collections.synchronizedList(new ArrayList<>());
    final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    /** Real-name records (ID number to uid), user and room reports and feedback. */
    final Map<String, String> realNames = new HashMap<>();
    final List<Map<String, String>> complaints = Collections.synchronizedList(new ArrayList<>());
    /** Paths whose sign covers other values than those sent: the form as the app signed it. */
    final Map<String, UnaryOperator<Map<String, String>>> signedAs = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    private final String base;
    /** Seconds the server's clock is ahead of this machine's (the phone's). */
    private volatile long clockOffset;
    private int nextId = 100001;

    private Backend(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + port;
        Accounts.register(this);
        Home.register(this);
        Social.register(this);
        Messages.register(this);
        VoiceRooms.register(this);
        Posts.register(this);
        Wallets.register(this);
        RoomExtras.register(this);
        Me.register(this);
        startIpLookup();
    }

    /** Starts the server once per JVM, on the port the setting names, and returns it. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend(Integer.parseInt(System.getProperty("xsj.server.port", "8080")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** The SMS code last "sent" to a phone, as a user would read it on the phone. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The device reports received on /api/report/log. */
    public List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** The user and room reports and the feedback received, as the server's staff read them. */
    public List<Map<String, String>> complaints() {
        return new ArrayList<>(complaints);
    }

    /** Sets the server's clock this many seconds ahead of the phone's (0: in step). */
    public void setClockOffset(long seconds) {
        clockOffset = seconds;
    }

    /** Forgets a log-in token, as the server does when its session expires. */
    public void dropSession(String token) {
        uidByToken.remove(token);
    }

    /** The IP-lookup host is reached by name on port 80; the hosts file points it here. */
    private void startIpLookup() {
        try {
            HttpServer pv = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            pv.createContext("/cityjson", ex -> {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                byte[] out = ("var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"LOCAL\"};")
                        .getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
            pv.start();
        } catch (IOException e) {
            System.err.println("IP lookup stand-in not started: " + e);
        }
    }

    /** A configuration file of the server, kept in stubs/data. */
    static JSONObject data(String name) {
        try {
            return JSON.parseObject(Files.readString(Path.of("stubs", "data", name)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String fileUrl(byte[] data, String name) {
        String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "-" + name;
        files.put(id, data);
        return base + "/files/" + id;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] data = files.get(path.substring(7));
            ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            if (data != null) {
                ex.getResponseBody().write(data);
            }
            ex.close();
            return;
        }
        Route route = routes.get(path);
        if (route == null) {
            send(ex, 404, "no such path: " + path);
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        Req req = new Req(path, params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        String xToken = ex.getRequestHeaders().getFirst("x-token");
        JSONObject out = new JSONObject();
        try {
            check(req, xToken);
            Object answer = route.handle(req);
            if (answer instanceof Raw) {
                send(ex, 200, ((Raw) answer).text);
                return;
            }
            out.put("code", 0);
            out.put("body", answer);
        } catch (ApiError e) {
            out.put("code", e.code);
            out.put("body", null);
        }
        send(ex, 200, JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect));
    }

    /** The checks of the real server, as far as the app shows them. */
    private void check(Req req, String xToken) {
        Map<String, String> params = req.params;
        String sign = params.get("sign");
        if (sign != null) {
            TreeMap<String, String> sorted = new TreeMap<>(signedAs.getOrDefault(req.path, p -> p).apply(params));
            sorted.remove("sign");
            StringBuilder raw = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                if (raw.length() > 0) {
                    raw.append('&');
                }
                raw.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue()));
            }
            if (!sign.equals(checksum(raw.toString()))) {
                throw new ApiError(10002);
            }
            String t = params.get("t");
            if (t != null && Math.abs(System.currentTimeMillis() / 1000 + clockOffset - Long.parseLong(t)) > 300) {
                throw new ApiError(10002);
            }
        }
        if (xToken != null && !xToken.equals(checksum(params.get("device"), params.get("t"), sign))) {
            throw new ApiError(10002);
        }
        String token = params.get("token");
        if (token != null && !token.isEmpty() && !token.equals("null")) {
            String uid = uidByToken.get(token);
            if (uid == null) {
                throw new ApiError(18001);
            }
            req.user = users.get(uid);
        }
    }

    /** 64-bit FNV-1a over the secret and the parts joined by '|', as the KeyManager stand-in does. */
    static String checksum(String... parts) {
        long h = 0xcbf29ce484222325L;
        StringBuilder all = new StringBuilder(System.getProperty("xsj.sign.secret", "standin"));
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                all.append('|');
            }
            if (parts[i] != null) {
                all.append(parts[i]);
            }
        }
        for (byte b : all.toString().getBytes(StandardCharsets.UTF_8)) {
            h ^= b & 0xff;
            h *= 0x100000001b3L;
        }
        return String.format("%016x", h);
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            String name = between(head, "name=\"");
            String fileName = between(head, "filename=\"");
            if (fileName != null) {
                req.fileName = fileName;
                req.file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (text.startsWith("<html>") ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
