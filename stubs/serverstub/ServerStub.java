/*
 * Stand-in for the servers the app talks to, so that runs and tests need no outside network.
 * One program on loopback (com.sun.net.httpserver), written from the client's requests and replies;
 * it keeps its accounts, photos and everything it was sent in memory:
 *  - user API, form POSTs under /v1: /login, /quick/login, /auth/google_oauth_callback,
 *    /auth/facebook_oauth_callback, /reg, /logout, /quota, /recover/apply, /preference/backup,
 *    /preference/restore, /mission/complete. The partner sign-ins (SSO quick login, Google,
 *    Facebook) are plain stand-ins: the partner's user or token is trusted and names the account.
 *  - photo API, form POSTs under /v3/picture: /backup gives upload URLs (PUT /v3/picture/put/<id>
 *    stores the bytes), /restore lists paged by ct / rev / limit, /download gives URLs
 *    (GET /v3/picture/get/<ticket>/raw|l|s, with the Sign-Md5 header), /delete.
 *  - invite batch API, JSON POST /v2/batch (vc header), push registration (/rpc/...), feedback
 *    (/report), usage reports (/c/), crash reports (/Api/index, /common_dump.php), and any document
 *    put with putDocument (remote config, web pages).
 * Every request is kept under its path (received(path)), so tests can look at what arrived.
 * Every signed request is checked: vc must be the CRC32 of the signed values, the secret and the
 * time stamp, as the client builds it; a wrong vc gets error 2.
 * Server error numbers, as the client reads them (it subtracts the user API's from -10000 login,
 * -11000 Google/Facebook, -12000 register, -15000 recover, -29000 quick login, -35000 quota; the
 * photo API's go through CloudErrorMapper): 2 bad parameters or signature, 5 bad token,
 * /login: 3 no such user, 4 wrong password; /reg: 1 user exists (-12001); /recover/apply:
 * 1 no such user (-15001); photo API: 8 not found, 9 no space left; /mission/complete: 10 already
 * done; /invite/check and /invite/onlycheck: 31 no such code, 33 own code, 30 already received,
 * 37 the code's owner uses the same device.
 * Cloud-drive sign-in (OAuth 2 authorization code), a plain stand-in for every drive's service:
 * GET /oauth/authorize (client_id, redirect_uri, response_type=code, scope, state) redirects (302)
 * at once to redirect_uri?code=...&state=...; POST /oauth/token (form) exchanges a code once, for
 * the same client_id and redirect_uri (grant_type=authorization_code), or a refresh token
 * (grant_type=refresh_token) for a JSON token {access_token, token_type, expires_in 3600, scope,
 * refresh_token (code exchange only)}; a bad grant gets 400 {"error":"invalid_grant"}.
 * In-process: int port = ServerStub.start(0); ... ServerStub.stop();
 * From a shell: java serverstub.ServerStub [port [secret]] (port 51000 when none is given).
 */
package serverstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/**
 * Runs one in-memory HTTP server on the loopback address, with a cached thread pool serving
 * requests. Each request is recorded under its path before it is sent by path and method to a
 * handler. The handlers and the static control methods share state through the one running
 * instance and take its lock. Every static query goes through current(), which throws until start
 * has been called.
 */
public final class ServerStub {

    /** The key the app signs with (CloudConfig.signKey). */
    public static final String DEFAULT_SECRET = "7d7c626b997d52e2";
    /** Space of a new account: 1 GiB. */
    public static final long DEFAULT_QUOTA = 1L << 30;
    /** Space a completed mission adds: 100 MiB. */
    public static final long MISSION_BONUS = 100L << 20;
    /** Space an accepted invitation adds to both sides: 500 MiB. */
    public static final long INVITE_BONUS = 500L << 20;
    /** Longest side of the "s" and "l" thumbnails. */
    public static final int SMALL_SIDE = 320, LARGE_SIDE = 1024;
    /** The salt the crash report query is checked with. */
    static final String CRASH_SALT = "examplecorp";

    /** One request as it arrived. */
    public static final class Received {
        public final String method, path, query;
        public final Map<String, String> headers, params;
        public final byte[] body;
        /** Multipart bodies: file name (or field name) to content. */
        public final Map<String, byte[]> files;

        Received(String method, String path, String query, Map<String, String> headers,
                 Map<String, String> params, byte[] body, Map<String, byte[]> files) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.params = params;
            this.body = body;
            this.files = files;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String text() {
            return utf8(body);
        }
    }

    static final class User {
        String name, password, nickname, email, secureKey, invcode, invitedBy;
        /** The open sessions: every sign-in adds one, a logout ends the one it names. */
        final List<String> tokens = new ArrayList<String>();
        long quota = DEFAULT_QUOTA, used, inviteAdded;
        boolean fresh = true;
        final Map<String, Object> prefs = new TreeMap<String, Object>();
        final List<Object> invitees = new ArrayList<Object>();
        final List<String> missions = new ArrayList<String>();
        /** The device ids (uuid) the account signed in or sent invite requests from. */
        final List<String> devices = new ArrayList<String>();
        final Map<String, Item> items = new LinkedHashMap<String, Item>();
        String regId;
    }

    static final class Item {
        Map<String, Object> meta;
        byte[] data;
        String md5;
        long ct;
        boolean deleted;
    }

    private static ServerStub running;
    private static String secret = DEFAULT_SECRET;

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Object[]> pendingUploads = new HashMap<String, Object[]>();
    private final Map<String, String[]> tickets = new HashMap<String, String[]>();
    private final Map<String, Map<String, String>> pushRegistrations = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Object[]> documents = new HashMap<String, Object[]>();
    private final Map<String, List<Received>> received = new LinkedHashMap<String, List<Received>>();
    /** Sign-in codes not exchanged yet: code to {client_id, redirect_uri, scope}. */
    private final Map<String, String[]> oauthCodes = new HashMap<String, String[]>();
    /** Refresh tokens to {client_id, scope}; access tokens to their client_id. */
    private final Map<String, String[]> oauthRefreshTokens = new HashMap<String, String[]>();
    private final Map<String, String> oauthAccessTokens = new HashMap<String, String>();
    private long changeCounter = 0;

    private ServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    respond(exchange, 500, "text/plain", bytes(String.valueOf(e)), null);
                } catch (IOException ignored) {
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    // ---------------------------------------------------------------- control

    /** Starts a fresh stand-in (stopping a running one) on 127.0.0.1:port, 0 = any free port; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new ServerStub(port);
        return port();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static synchronized int port() {
        return running == null ? -1 : running.server.getAddress().getPort();
    }

    /** The key signed requests are checked with; DEFAULT_SECRET unless set. */
    public static synchronized void setSecret(String key) {
        secret = key;
    }

    /** Everything that arrived at the path so far, e.g. received("/report") or received("/v1/login"). */
    public static List<Received> received(String path) {
        ServerStub stub = current();
        synchronized (stub) {
            List<Received> list = stub.received.get(path);
            return list == null ? new ArrayList<Received>() : new ArrayList<Received>(list);
        }
    }

    /** Serves body at path to GET (remote config documents, web pages). */
    public static void putDocument(String path, String contentType, byte[] body) {
        ServerStub stub = current();
        synchronized (stub) {
            stub.documents.put(path, new Object[]{contentType, body});
        }
    }

    /** Registers the account if it is new and opens a session for it; returns the session token. */
    public static String addUser(String name, String password) {
        ServerStub stub = current();
        synchronized (stub) {
            User user = stub.users.get(name);
            if (user == null) {
                user = stub.newUser(name, password, name);
            }
            return stub.openSession(user);
        }
    }

    /** The push registrations kept per device id (aid), as the last report left them. */
    public static Map<String, Map<String, String>> pushRegistrations() {
        ServerStub stub = current();
        synchronized (stub) {
            return new LinkedHashMap<String, Map<String, String>>(stub.pushRegistrations);
        }
    }

    /** The pictures the account holds (deleted ones left out): key to the bytes stored. */
    public static Map<String, byte[]> pictures(String name) {
        ServerStub stub = current();
        synchronized (stub) {
            Map<String, byte[]> held = new LinkedHashMap<String, byte[]>();
            User user = stub.users.get(name);
            for (Map.Entry<String, Item> e : user == null ? new LinkedHashMap<String, Item>().entrySet() : user.items.entrySet()) {
                if (!e.getValue().deleted && e.getValue().data != null) held.put(e.getKey(), e.getValue().data);
            }
            return held;
        }
    }

    /** The invite code of the account (its sign-in reply carries it too); null for no such account. */
    public static String inviteCode(String name) {
        ServerStub stub = current();
        synchronized (stub) {
            User user = stub.users.get(name);
            return user == null ? null : user.invcode;
        }
    }

    /** The account, from a device of its own, takes the invite code as /invite/check does; returns that op's reply. */
    public static Object checkInvite(String name, String code) {
        ServerStub stub = current();
        synchronized (stub) {
            User user = stub.users.get(name);
            String body = toJson(map("user", map("id", name, "token", user.tokens.get(user.tokens.size() - 1)),
                    "ops", map("/invite/check", map("invcode", code))));
            Object data = stub.batch(body, Long.toString(crc32(body + secret))).get("data");
            return data instanceof Map ? ((Map<?, ?>) data).get("/invite/check") : null;
        }
    }

    private static synchronized ServerStub current() {
        if (running == null) {
            throw new IllegalStateException("the stand-in server is not started");
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 1) {
            setSecret(args[1]);
        }
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 51000);
        System.out.println("stand-in server on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        Map<String, String> params = parseForm(rawQuery);
        String contentType = headers.get("Content-Type");
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(utf8(body)));
        } else if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(body, contentType, files);
        }
        String base = "http://" + (headers.get("Host") != null ? headers.get("Host") : "127.0.0.1:" + server.getAddress().getPort());
        Received rec = new Received(method, path, rawQuery, headers, params, body, files);
        synchronized (this) {
            List<Received> list = received.get(path);
            if (list == null) {
                received.put(path, list = new ArrayList<Received>());
            }
            list.add(rec);
        }

        if (path.startsWith("/v1/") && "POST".equals(method)) {
            json(ex, userApi(path.substring(3), params));
        } else if (path.startsWith("/v3/picture/put/") && "PUT".equals(method)) {
            storeUpload(ex, path.substring("/v3/picture/put/".length()), body);
        } else if (path.startsWith("/v3/picture/get/") && "GET".equals(method)) {
            serveFile(ex, path.substring("/v3/picture/get/".length()), params, headers);
        } else if (path.startsWith("/v3/picture/") && "POST".equals(method)) {
            json(ex, photoApi(path.substring("/v3/picture".length()), params, base));
        } else if (path.equals("/v2/batch") && "POST".equals(method)) {
            json(ex, batch(utf8(body), headers.get("vc")));
        } else if (path.startsWith("/rpc/") && "POST".equals(method)) {
            json(ex, pushReport(path, params));
        } else if (path.equals("/report") && "POST".equals(method)) {
            json(ex, map("code", "0", "files", files.size()));
        } else if ((path.equals("/c/") || path.equals("/c")) && "POST".equals(method)) {
            respond(ex, 200, "text/plain", bytes("[common]\r\nresult=" + (body.length > 0 ? 1 : 0)
                    + "\r\ntime=" + System.currentTimeMillis() / 1000 + "\r\n"), null);
        } else if (path.equals("/oauth/authorize") && "GET".equals(method)) {
            oauthAuthorize(ex, params);
        } else if (path.equals("/oauth/token") && "POST".equals(method)) {
            Object[] reply = oauthToken(params);
            respond(ex, (Integer) reply[0], "application/json; charset=utf-8", bytes(toJson(reply[1])), null);
        } else if (path.equals("/Api/index")) {
            respond(ex, crashReportValid(rawQuery, headers.get("Host")) ? 200 : 403, "text/plain", bytes("ok"), null);
        } else if (path.equals("/common_dump.php") && "POST".equals(method)) {
            respond(ex, 200, "text/plain", bytes(isZipUpload(files) ? "0\n" : "1\n"), null);
        } else if ("GET".equals(method)) {
            serveDocument(ex, path);
        } else {
            respond(ex, 404, "text/plain", bytes("not found"), null);
        }
    }

    // ---------------------------------------------------------------- user API

    private synchronized Map<String, Object> userApi(String call, Map<String, String> p) {
        String user = p.get("user"), token = p.get("token");
        String cnl = p.get("cnl"), tstamp = p.get("tstamp"), uuid = p.get("uuid");
        if ("/login".equals(call)) {
            if (!signed(p, uuid, p.get("mcc"), user, p.get("pwd"), cnl, secret, tstamp)) return badSign();
            User u = users.get(user);
            if (u == null) return error(3, "no such user");
            if (empty(u.password) || !u.password.equals(p.get("pwd"))) return error(4, "wrong password");
            return loginReply(u, openSession(u), uuid);
        } else if ("/reg".equals(call)) {
            if (!signed(p, uuid, p.get("mcc"), user, p.get("nickname"), p.get("pwd"), cnl, secret, tstamp)) return badSign();
            if (empty(user) || empty(p.get("pwd"))) return error(2, "user and password needed");
            if (users.containsKey(user)) return error(1, "user exists");
            User u = newUser(user, p.get("pwd"), p.get("nickname"));
            return loginReply(u, openSession(u), uuid);
        } else if ("/quick/login".equals(call)) {
            if (!signed(p, uuid, user, token, p.get("tcnl"), p.get("tapp_sign"), p.get("app_sign"), p.get("guid"), cnl, secret, tstamp)) return badSign();
            if (empty(user) || empty(token)) return error(2, "user and token needed");
            return partnerSignIn(user, uuid);
        } else if ("/auth/google_oauth_callback".equals(call) || "/auth/facebook_oauth_callback".equals(call)) {
            if (!signed(p, token, uuid, cnl, secret, tstamp)) return badSign();
            if (empty(token)) return error(2, "token needed");
            return partnerSignIn((call.contains("google") ? "google:" : "facebook:") + token, uuid);
        } else if ("/logout".equals(call)) {
            if (!signed(p, uuid, user, token, cnl, secret, tstamp)) return badSign();
            User u = session(user, token);
            if (u == null) return error(5, "bad token");
            u.tokens.remove(token);
            return error(0, null);
        } else if ("/quota".equals(call)) {
            if (!signed(p, user, token, uuid, p.get("cv"), cnl, secret, tstamp)) return badSign();
            User u = session(user, token);
            if (u == null) return error(5, "bad token");
            return map("error", 0, "quota", u.quota, "left_size", u.quota - u.used);
        } else if ("/recover/apply".equals(call)) {
            if (!signed(p, user, uuid, cnl, secret, tstamp)) return badSign();
            return users.containsKey(user) ? error(0, null) : error(1, "no such user");
        } else if ("/preference/backup".equals(call) || "/preference/restore".equals(call)) {
            String list = p.get("list");
            if (!signed(p, (list == null ? "" : list) + user, token, uuid, cnl, secret, tstamp)) return badSign();
            User u = session(user, token);
            if (u == null) return error(5, "bad token");
            if (list != null) {
                Object parsed = parseJsonOrNull(list);
                if (!(parsed instanceof List)) return error(2, "list is not a JSON array");
                for (Object o : (List<?>) parsed) {
                    if (o instanceof Map && ((Map<?, ?>) o).get("type") != null) {
                        u.prefs.put(String.valueOf(((Map<?, ?>) o).get("type")), o);
                    }
                }
            }
            return map("error", 0, "preference", toJson(new ArrayList<Object>(u.prefs.values())));
        } else if ("/mission/complete".equals(call)) {
            if (!signed(p, p.get("mission"), p.get("content"), user, token, uuid, cnl, secret, tstamp)) return badSign();
            User u = session(user, token);
            if (u == null) return error(5, "bad token");
            if (u.missions.contains(p.get("mission"))) return error(10, "mission already done");
            u.missions.add(p.get("mission"));
            u.quota += MISSION_BONUS;
            return map("error", 0, "add_quota", MISSION_BONUS, "quota", u.quota, "left_size", u.quota - u.used);
        }
        return error(2, "unknown call " + call);
    }

    private User newUser(String name, String password, String nickname) {
        User u = new User();
        u.name = name;
        u.password = password == null ? "" : password;
        u.nickname = nickname;
        u.email = name.contains("@") ? name : null;
        u.secureKey = randomHex(16);
        do {
            u.invcode = randomHex(3).toUpperCase();
        } while (byInviteCode(u.invcode) != null);
        users.put(name, u);
        return u;
    }

    private String openSession(User u) {
        String token = randomHex(16);
        u.tokens.add(token);
        return token;
    }

    private Map<String, Object> partnerSignIn(String name, String uuid) {
        User u = users.get(name);
        if (u == null) {
            u = newUser(name, null, name);
        }
        return loginReply(u, openSession(u), uuid);
    }

    private Map<String, Object> loginReply(User u, String token, String uuid) {
        seenOn(u, uuid);
        // No "host" block: the photo API is this same server.
        Map<String, Object> m = map("error", 0, "token", token, "user", u.name, "avatar_url", null,
                "nickname", u.nickname, "email", u.email, "email_validated", 0, "quota", u.quota,
                "left_size", u.quota - u.used, "secure_key", u.secureKey, "quota_changed", false,
                "old_quota", u.quota, "is_new_user", u.fresh, "invcode", u.invcode,
                "preference", toJson(new ArrayList<Object>(u.prefs.values())));
        u.fresh = false;
        return m;
    }

    private User session(String name, String token) {
        User u = name == null ? null : users.get(name);
        return u != null && token != null && u.tokens.contains(token) ? u : null;
    }

    private static void seenOn(User u, String uuid) {
        if (!empty(uuid) && !u.devices.contains(uuid)) u.devices.add(uuid);
    }

    private User byInviteCode(String code) {
        for (User u : users.values()) {
            if (u.invcode.equalsIgnoreCase(code)) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------- photo API

    private synchronized Map<String, Object> photoApi(String call, Map<String, String> p, String baseUrl) {
        String user = p.get("user"), token = p.get("token"), tstamp = p.get("tstamp");
        String signed;
        if ("/restore".equals(call)) {
            signed = (p.get("ct") == null ? "" : p.get("ct")) + p.get("rev") + (p.get("limit") == null ? "" : p.get("limit"));
        } else {
            signed = p.get("list");
        }
        if (!signed(p, signed, user, token, secret, tstamp)) return badSign();
        User u = session(user, token);
        if (u == null) return error(5, "bad token");
        if ("/restore".equals(call)) {
            try {
                return listing(u, p.get("ct"), "1".equals(p.get("rev")), p.get("limit"));
            } catch (NumberFormatException e) {
                return error(2, "ct and limit must be numbers");
            }
        }
        Object list = parseJsonOrNull(p.get("list"));
        if (!(list instanceof List)) return error(2, "list is not a JSON array");
        if ("/backup".equals(call)) {
            return backup(u, (List<?>) list, baseUrl);
        } else if ("/download".equals(call)) {
            List<Object> data = new ArrayList<Object>();
            for (Object key : (List<?>) list) {
                Item item = u.items.get(String.valueOf(key));
                if (item == null || item.deleted || item.data == null) continue;
                String ticket = randomHex(12);
                tickets.put(ticket, new String[]{u.name, String.valueOf(key)});
                String path = "/v3/picture/get/" + ticket;
                data.add(map("key", key, "host", baseUrl, "comm_params", "?user=" + urlEncode(u.name),
                        "raw", path + "/raw", "l", path + "/l", "s", path + "/s"));
            }
            if (data.isEmpty()) return error(8, "no such picture");
            return map("error", 0, "data", data);
        } else if ("/delete".equals(call)) {
            List<Object> fails = new ArrayList<Object>();
            for (Object key : (List<?>) list) {
                Item item = u.items.get(String.valueOf(key));
                if (item == null || item.deleted) {
                    fails.add(key);
                    continue;
                }
                item.deleted = true;
                item.ct = ++changeCounter;
                u.used -= item.data == null ? 0 : item.data.length;
            }
            return map("error", 0, "fails", fails);
        }
        return error(2, "unknown call " + call);
    }

    private Map<String, Object> backup(User u, List<?> list, String baseUrl) {
        Map<String, Object> upload = new LinkedHashMap<String, Object>();
        List<Object> suc = new ArrayList<Object>();
        long needed = 0;
        List<Map<String, Object>> toUpload = new ArrayList<Map<String, Object>>();
        for (Object o : list) {
            if (!(o instanceof Map)) return error(2, "list entries must be objects");
            @SuppressWarnings("unchecked")
            Map<String, Object> meta = new LinkedHashMap<String, Object>((Map<String, Object>) o);
            String key = meta.get("key") == null ? null : String.valueOf(meta.get("key"));
            if (empty(key)) return error(2, "key needed");
            Item have = u.items.get(key);
            if (have != null && !have.deleted && have.data != null) {
                suc.add(key);
                continue;
            }
            Item same = sameContent(u, meta);
            if (same != null) {
                // The account already holds these bytes under another key: kept without an upload.
                storeItem(u, key, meta, same.data);
                suc.add(key);
                continue;
            }
            needed += toLong(meta.get("size"));
            toUpload.add(meta);
        }
        if (u.used + needed > u.quota) return error(9, "no space left");
        for (Map<String, Object> meta : toUpload) {
            String id = randomHex(12);
            pendingUploads.put(id, new Object[]{u.name, meta});
            upload.put(String.valueOf(meta.get("key")), map("url", baseUrl + "/v3/picture/put/" + id));
        }
        return map("error", 0, "upload", upload, "suc", suc);
    }

    private Item sameContent(User u, Map<String, Object> meta) {
        Object md5 = meta.get("md5");
        if (md5 == null || String.valueOf(md5).isEmpty()) return null;
        for (Item item : u.items.values()) {
            if (!item.deleted && item.data != null && String.valueOf(md5).equals(String.valueOf(item.meta.get("md5")))
                    && item.data.length == toLong(meta.get("size"))) {
                return item;
            }
        }
        return null;
    }

    private void storeItem(User u, String key, Map<String, Object> meta, byte[] data) {
        Item item = new Item();
        item.meta = meta;
        item.data = data;
        item.md5 = md5Hex(data);
        item.ct = ++changeCounter;
        meta.put("size", (long) data.length);
        Item old = u.items.remove(key);
        if (old != null && !old.deleted && old.data != null) {
            u.used -= old.data.length;
        }
        u.items.put(key, item);
        u.used += data.length;
    }

    private void storeUpload(HttpExchange ex, String id, byte[] body) throws IOException {
        String md5;
        synchronized (this) {
            Object[] pending = pendingUploads.remove(id);
            User u = pending == null ? null : users.get((String) pending[0]);
            if (u == null) {
                respond(ex, 404, "text/plain", bytes("no such upload"), null);
                return;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> meta = (Map<String, Object>) pending[1];
            storeItem(u, String.valueOf(meta.get("key")), meta, body);
            md5 = u.items.get(String.valueOf(meta.get("key"))).md5;
        }
        respond(ex, 200, "application/json; charset=utf-8", bytes(toJson(map("error", 0))), map("ETag", "\"" + md5 + "\""));
    }

    /**
     * rev 0: the changes after ct (uploads and deletions), oldest first; rev 1: the pictures before
     * ct, newest first (an empty ct starts at the newest). end tells that nothing follows the page.
     */
    private Map<String, Object> listing(User u, String ctParam, boolean reverse, String limitParam) {
        long ct = empty(ctParam) ? (reverse ? Long.MAX_VALUE : 0) : Long.parseLong(ctParam.trim());
        int limit = empty(limitParam) ? Integer.MAX_VALUE : Integer.parseInt(limitParam.trim());
        List<Item> matching = new ArrayList<Item>();
        for (Item item : u.items.values()) {
            if (reverse ? (item.ct < ct && !item.deleted) : item.ct > ct) {
                matching.add(item);
            }
        }
        Collections.sort(matching, (a, b) -> reverse ? Long.compare(b.ct, a.ct) : Long.compare(a.ct, b.ct));
        List<Object> data = new ArrayList<Object>();
        Long min = null, max = null;
        for (Item item : matching.subList(0, Math.min(limit, matching.size()))) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>(item.meta);
            entry.put("deleted", item.deleted ? 1 : 0);
            entry.put("ct", item.ct);
            data.add(entry);
            min = min == null ? item.ct : Math.min(min, item.ct);
            max = max == null ? item.ct : Math.max(max, item.ct);
        }
        return map("error", 0, "minct", min == null ? null : String.valueOf(min),
                "maxct", max == null ? null : String.valueOf(max), "end", matching.size() <= limit, "data", data);
    }

    private void serveFile(HttpExchange ex, String rest, Map<String, String> params, Map<String, String> headers) throws IOException {
        int slash = rest.indexOf('/');
        String ticket = slash < 0 ? rest : rest.substring(0, slash);
        String size = slash < 0 ? "raw" : rest.substring(slash + 1);
        byte[] data;
        synchronized (this) {
            String[] owner = tickets.get(ticket);
            User u = owner == null ? null : users.get(owner[0]);
            Item item = u == null ? null : u.items.get(owner[1]);
            if (item == null || item.deleted || item.data == null || !owner[0].equals(params.get("user"))) {
                respond(ex, 404, "text/plain", bytes("no such picture"), null);
                return;
            }
            data = item.data;
        }
        int side = "s".equals(size) ? SMALL_SIDE : "l".equals(size) ? LARGE_SIDE : 0;
        if ("4".equals(headers.get("Img-Type"))) {
            side = (int) Math.max(toLong(headers.get("Width")), toLong(headers.get("Height")));
        }
        if (side > 0) {
            data = thumbnail(data, side);
        }
        respond(ex, 200, side > 0 ? "image/jpeg" : "application/octet-stream", data, map("Sign-Md5", md5Hex(data)));
    }

    /** The picture scaled to fit side x side as a JPEG; the bytes as they are when they are no picture or already small. */
    static byte[] thumbnail(byte[] data, int side) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image == null || Math.max(image.getWidth(), image.getHeight()) <= side) {
                return data;
            }
            double scale = (double) side / Math.max(image.getWidth(), image.getHeight());
            int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            out.getGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            return data;
        }
    }

    // ---------------------------------------------------------------- invite batch API

    private synchronized Map<String, Object> batch(String body, String vc) {
        if (vc == null || !vc.equals(Long.toString(crc32(body + secret)))) return badSign();
        Object parsed = parseJsonOrNull(body);
        if (!(parsed instanceof Map) || !(((Map<?, ?>) parsed).get("ops") instanceof Map)) return error(2, "ops needed");
        Map<?, ?> request = (Map<?, ?>) parsed;
        Map<?, ?> ops = (Map<?, ?>) request.get("ops");
        User me = null;
        if (request.get("user") instanceof Map) {
            Map<?, ?> user = (Map<?, ?>) request.get("user");
            me = session(str(user.get("id")), str(user.get("token")));
        }
        String device = request.get("device") instanceof Map ? str(((Map<?, ?>) request.get("device")).get("uuid")) : null;
        if (me != null) seenOn(me, device);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> op : ops.entrySet()) {
            String name = String.valueOf(op.getKey());
            Map<?, ?> args = op.getValue() instanceof Map ? (Map<?, ?>) op.getValue() : new HashMap<String, Object>();
            if ("/invite/onlycheck".equals(name)) {
                data.put(name, byInviteCode(str(args.get("invcode"))) == null ? error(31, "no such code") : error(0, null));
                continue;
            }
            if (me == null) return error(5, "bad token");
            if ("/invite/check".equals(name)) {
                User inviter = byInviteCode(str(args.get("invcode")));
                if (inviter == null) {
                    data.put(name, error(31, "no such code"));
                } else if (inviter == me) {
                    data.put(name, error(33, "own code"));
                } else if (me.invitedBy != null) {
                    data.put(name, error(30, "already received"));
                } else if (!empty(device) && inviter.devices.contains(device)) {
                    data.put(name, error(37, "same device as the code's owner"));
                } else {
                    me.invitedBy = inviter.name;
                    me.quota += INVITE_BONUS;
                    me.inviteAdded += INVITE_BONUS;
                    inviter.quota += INVITE_BONUS;
                    inviter.inviteAdded += INVITE_BONUS;
                    inviter.invitees.add(map("email", me.email != null ? me.email : me.name, "size", INVITE_BONUS));
                    data.put(name, map("error", 0, "inviter", inviter.name));
                }
            } else if ("/invite/status".equals(name)) {
                Map<String, Object> status = map("error", 0, "total_add", me.inviteAdded,
                        "invite_count", me.invitees.size(), "invite_users", new ArrayList<Object>(me.invitees));
                if (me.invitedBy != null) status.put("invite_by", me.invitedBy);
                data.put(name, status);
            } else if ("/invite/getcode".equals(name)) {
                data.put(name, map("error", 0, "invcode", me.invcode));
            } else if ("/invite/reggcmid".equals(name)) {
                if ("2".equals(str(args.get("action")))) {
                    me.regId = null;
                } else if (args.get("regid") != null) {
                    me.regId = str(args.get("regid"));
                }
                data.put(name, error(0, null));
            } else {
                data.put(name, error(2, "unknown op"));
            }
        }
        return map("error", 0, "data", data);
    }

    // ---------------------------------------------------------------- cloud-drive sign-in

    /** The client_id an access token was issued to by /oauth/token, or null for a token never issued. */
    public static String oauthClientOf(String accessToken) {
        ServerStub stub = current();
        synchronized (stub) {
            // This stub never expires an access token: once issued, a token keeps naming its
            // client_id here after the 3600 seconds its reply states. Under OAuth 2, an
            // authorization server treats expires_in as the token's lifetime.
            return stub.oauthAccessTokens.get(accessToken);
        }
    }

    private void oauthAuthorize(HttpExchange ex, Map<String, String> p) throws IOException {
        String clientId = p.get("client_id"), redirect = p.get("redirect_uri");
        if (empty(clientId) || empty(redirect)) {
            respond(ex, 400, "text/plain", bytes("client_id and redirect_uri needed"), null);
            return;
        }
        String query;
        if ("code".equals(p.get("response_type"))) {
            String code = randomHex(16);
            synchronized (this) {
                oauthCodes.put(code, new String[]{clientId, redirect, p.get("scope")});
            }
            query = "code=" + code;
        } else {
            query = "error=unsupported_response_type";
        }
        if (p.get("state") != null) query += "&state=" + urlEncode(p.get("state"));
        respond(ex, 302, "text/plain", new byte[0], map("Location", redirect + (redirect.contains("?") ? "&" : "?") + query));
    }

    /** {status, reply}. A code is removed when it is presented, so it is exchanged at most once. */
    private synchronized Object[] oauthToken(Map<String, String> p) {
        String clientId = p.get("client_id"), grant = p.get("grant_type");
        if ("authorization_code".equals(grant)) {
            String[] issued = oauthCodes.remove(p.get("code"));
            if (issued == null || !issued[0].equals(clientId) || !issued[1].equals(p.get("redirect_uri"))) {
                return new Object[]{400, map("error", "invalid_grant")};
            }
            String refresh = randomHex(16);
            oauthRefreshTokens.put(refresh, new String[]{clientId, issued[2]});
            Map<String, Object> reply = newAccessToken(clientId, issued[2]);
            reply.put("refresh_token", refresh);
            return new Object[]{200, reply};
        } else if ("refresh_token".equals(grant)) {
            String[] issued = oauthRefreshTokens.get(p.get("refresh_token"));
            if (issued == null || !issued[0].equals(clientId)) {
                return new Object[]{400, map("error", "invalid_grant")};
            }
            return new Object[]{200, newAccessToken(clientId, issued[1])};
        }
        return new Object[]{400, map("error", "unsupported_grant_type")};
    }

    private Map<String, Object> newAccessToken(String clientId, String scope) {
        String token = randomHex(16);
        oauthAccessTokens.put(token, clientId);
        Map<String, Object> m = map("access_token", token, "token_type", "Bearer", "expires_in", 3600);
        if (scope != null) m.put("scope", scope);
        return m;
    }

    // ---------------------------------------------------------------- push, crash, documents

    private synchronized Map<String, Object> pushReport(String path, Map<String, String> p) {
        String aid = p.get("aid");
        if (empty(aid)) return error(2, "aid needed");
        Map<String, String> registration = pushRegistrations.get(aid);
        if (registration == null) {
            pushRegistrations.put(aid, registration = new LinkedHashMap<String, String>());
        }
        registration.putAll(p);
        registration.put("path", path);
        return error(0, null);
    }

    /** calc must be the CRC32 of the whole address up to it, followed by "&calc=" and the salt. */
    static boolean crashReportValid(String rawQuery, String host) {
        int at = rawQuery == null ? -1 : rawQuery.lastIndexOf("&calc=");
        if (at < 0) return false;
        String signed = "http://" + host + "/Api/index?" + rawQuery.substring(0, at) + "&calc=" + CRASH_SALT;
        return rawQuery.substring(at + 6).equals(Long.toString(crc32(signed)));
    }

    static boolean isZipUpload(Map<String, byte[]> files) {
        for (byte[] file : files.values()) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
                if (zip.getNextEntry() != null) return true;
            } catch (IOException e) {
                // not a zip
            }
        }
        return false;
    }

    private void serveDocument(HttpExchange ex, String path) throws IOException {
        Object[] doc;
        synchronized (this) {
            doc = documents.get(path);
        }
        if (doc != null) {
            respond(ex, 200, (String) doc[0], (byte[]) doc[1], null);
        } else if ("/".equals(path)) {
            respond(ex, 200, "text/plain", bytes("ok"), null);
        } else {
            respond(ex, 404, "text/plain", bytes("not found"), null);
        }
    }

    // ---------------------------------------------------------------- helpers

    private boolean signed(Map<String, String> p, String... values) {
        StringBuilder b = new StringBuilder();
        for (String v : values) {
            b.append(v);
        }
        String vc = p.get("vc");
        return vc != null && vc.equals(Long.toString(crc32(b.toString())));
    }

    private static Map<String, Object> badSign() {
        return error(2, "vc mismatch");
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = map("error", code);
        if (code != 0) m.put("message", message);
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    private void json(HttpExchange ex, Map<String, Object> reply) throws IOException {
        respond(ex, 200, "application/json; charset=utf-8", bytes(toJson(reply)), null);
    }

    private void respond(HttpExchange ex, int status, String contentType, byte[] body, Map<String, Object> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (headers != null) {
            for (Map.Entry<String, Object> h : headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), String.valueOf(h.getValue()));
            }
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private String randomHex(int byteCount) {
        byte[] b = new byte[byteCount];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    static String md5Hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long crc32(String s) {
        CRC32 crc = new CRC32();
        crc.update(s.getBytes());
        return crc.getValue();
    }

    static long toLong(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static byte[] bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String utf8(byte[] b) {
        try {
            return new String(b, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** a=1&b&c=2: a name without "=" has a null value, as the client's form encoder writes a null. */
    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        try {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    m.put(URLDecoder.decode(pair, "UTF-8"), null);
                } else {
                    m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    /** Puts each part's content under its file name (or its field name when it has none). */
    static void parseMultipart(byte[] body, String contentType, Map<String, byte[]> files) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) return;
        String boundary = contentType.substring(at + 9).trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delimiter = bytes("--" + boundary);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, bytes("\r\n\r\n"), start);
            if (headersEnd < 0) break;
            String partHeaders = utf8(java.util.Arrays.copyOfRange(body, start, headersEnd));
            int next = indexOf(body, bytes("\r\n--" + boundary), headersEnd + 4);
            if (next < 0) break;
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = attribute(partHeaders, "filename");
            if (name == null) name = attribute(partHeaders, "name");
            files.put(name == null ? "part" + files.size() : name, content);
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=");
        if (at < 0) at = headers.indexOf(";" + name + "=");
        if (at < 0) return null;
        String rest = headers.substring(at + name.length() + 2);
        if (rest.startsWith("\"")) return rest.substring(1, Math.max(1, rest.indexOf('"', 1)));
        int end = 0;
        while (end < rest.length() && ";\r\n".indexOf(rest.charAt(end)) < 0) end++;
        return rest.substring(0, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON

    static Object parseJsonOrNull(String s) {
        if (s == null) return null;
        try {
            int[] pos = {0};
            Object value = readJson(s, pos);
            skipSpace(s, pos);
            return pos[0] == s.length() ? value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Object readJson(String s, int[] p) {
        skipSpace(s, p);
        char c = s.charAt(p[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            p[0]++;
            skipSpace(s, p);
            if (s.charAt(p[0]) == '}') {
                p[0]++;
                return m;
            }
            while (true) {
                skipSpace(s, p);
                String key = readJsonString(s, p);
                skipSpace(s, p);
                expect(s, p, ':');
                m.put(key, readJson(s, p));
                skipSpace(s, p);
                if (s.charAt(p[0]) == ',') {
                    p[0]++;
                    continue;
                }
                expect(s, p, '}');
                return m;
            }
        } else if (c == '[') {
            List<Object> l = new ArrayList<Object>();
            p[0]++;
            skipSpace(s, p);
            if (s.charAt(p[0]) == ']') {
                p[0]++;
                return l;
            }
            while (true) {
                l.add(readJson(s, p));
                skipSpace(s, p);
                if (s.charAt(p[0]) == ',') {
                    p[0]++;
                    continue;
                }
                expect(s, p, ']');
                return l;
            }
        } else if (c == '"') {
            return readJsonString(s, p);
        } else if (s.startsWith("true", p[0])) {
            p[0] += 4;
            return Boolean.TRUE;
        } else if (s.startsWith("false", p[0])) {
            p[0] += 5;
            return Boolean.FALSE;
        } else if (s.startsWith("null", p[0])) {
            p[0] += 4;
            return null;
        }
        int start = p[0];
        while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) p[0]++;
        String number = s.substring(start, p[0]);
        if (number.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return Double.parseDouble(number);
        }
    }

    private static String readJsonString(String s, int[] p) {
        expect(s, p, '"');
        StringBuilder b = new StringBuilder();
        while (true) {
            char c = s.charAt(p[0]++);
            if (c == '"') return b.toString();
            if (c != '\\') {
                b.append(c);
                continue;
            }
            char e = s.charAt(p[0]++);
            switch (e) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u':
                    b.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16));
                    p[0] += 4;
                    break;
                default: b.append(e);
            }
        }
    }

    private static void skipSpace(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
    }

    private static void expect(String s, int[] p, char c) {
        if (s.charAt(p[0]) != c) throw new IllegalArgumentException("expected " + c + " at " + p[0]);
        p[0]++;
    }

    static String toJson(Object o) {
        StringBuilder b = new StringBuilder();
        writeJson(b, o);
        return b.toString();
    }

    private static void writeJson(StringBuilder b, Object o) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) b.append(',');
                first = false;
                writeJson(b, String.valueOf(e.getKey()));
                b.append(':');
                writeJson(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) o) {
                if (!first) b.append(',');
                first = false;
                writeJson(b, item);
            }
            b.append(']');
        } else {
            String s = String.valueOf(o);
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
