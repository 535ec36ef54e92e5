// Stand-in for the app's REST server (not available): a small local HTTP server with the endpoints the app
// calls, serving catalogue.json and sample.mp3 and keeping accounts, tokens, favourites,
// clipboard, user playlists, download history, contact messages and stats in memory. Billing always answers
// unpaid; SMS and e-mail PINs go to the log (and Account.pin) instead.
package com.belmenix.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {

    private static final Logger LOG = Logger.getLogger("n7." + StubServer.class.getSimpleName());
    private static final String DIR = "stubs/com/belmenix/stub/server/";
    private static final String JSON = "application/json;charset=UTF-8";
    /** 1x1 PNG served for every catalogue image and as the default avatar. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /** The stream key: the same for every user and every run, so offline copies stay readable. */
    private static final String USER_KEY = "ABEiM0RVZneImaq7zN3u/w==";
    private static final List<String> PAYWALL = List.of("view", "userHasPackage", "couldUpgrade",
            "couldDeactivateDownloadOffer", "couldDeactivateStreamingOffer", "couldActivateDownloadOffer",
            "couldActivateStreamingOffer", "couldChangeDownloadOffer");
    private static final SecureRandom RND = new SecureRandom();

    /** One account's state. Test code may read and change these fields directly (see {@link #account}). */
    public static final class Account {
        public final long id;
        public String username, email, msisdn, password, gender;
        /** "PROVIDER:token" for accounts made by an external sign-in. */
        public String externalId;
        public long birthYear;
        public boolean emailNotifications, mmsNotifications, smsNotifications, termsAccepted, emailConfirmed;
        public String onMobile = "HIGH", onStandard = "HIGH";
        public byte[] avatar;
        public int avatarVersion;
        /** Subscription as billing left it: nothing, since billing never takes a payment here. */
        public String subscriptionName, paymentMethod, subscriptionStatus = "INACTIVE", streamingType = "NONE_STREAMING";
        public long limit, used, remainingDays, mainTariffId;
        public final Set<String> profilePermissions =
                new LinkedHashSet<>(List.of("SET_PASSWORD", "CHANGE_PASSWORD", "CHANGE_MSISDN", "CONFIRM_MSISDN"));
        /** The last PIN code sent (instead of an SMS or e-mail), and what it confirms. */
        public String pin, pendingMsisdn, pendingEmail;
        public final Map<String, Set<Long>> favorites = new LinkedHashMap<>(), clipboard = new LinkedHashMap<>();
        public final List<Long> downloads = new ArrayList<>();
        /** Each refused download request (no credits), by track id. */
        public final List<Long> refused = Collections.synchronizedList(new ArrayList<>());
        public final Map<Long, UserPlaylist> playlists = new LinkedHashMap<>();

        Account(long id) {
            this.id = id;
        }

        public boolean streaming() {
            return "ACTIVE".equals(subscriptionStatus) && !"NONE_STREAMING".equals(streamingType);
        }

        public boolean downloadOffer() {
            return "ACTIVE".equals(subscriptionStatus) && limit > 0;
        }
    }

    public static final class UserPlaylist {
        public final long id;
        public final String createdAt = java.time.Instant.now().toString();
        public String name;
        public final List<Long> tracks = new ArrayList<>();

        UserPlaylist(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private record Res(int status, String type, byte[] body, Map<String, String> headers) {
    }

    private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final HttpServer http;
    private final JsonObject cat;
    private final Map<String, Map<Long, JsonObject>> byId = new HashMap<>();
    private final byte[] mp3, encrypted;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    /** token -> {account id, expiry in epoch ms} */
    private final Map<String, long[]> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, JsonObject> tasks = new HashMap<>();
    private final long startedAt = System.currentTimeMillis();
    private long nextId = 1;
    public final List<JsonObject> contactMessages = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> stats = Collections.synchronizedList(new ArrayList<>());
    public volatile long tokenLifetimeSeconds = 86400;

    private StubServer(int port) throws Exception {
        cat = JsonParser.parseString(new String(load("catalogue.json"), UTF_8)).getAsJsonObject();
        for (String kind : cat.keySet()) {
            Map<Long, JsonObject> m = new LinkedHashMap<>();
            for (JsonElement e : cat.getAsJsonArray(kind)) m.put(l(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            byId.put(kind, m);
        }
        mp3 = load("sample.mp3");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(USER_KEY), "AES"),
                new IvParameterSpec(new byte[16]));
        encrypted = c.doFinal(mp3);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    private static byte[] load(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in != null) return in.readAllBytes();
        }
        return Files.readAllBytes(Path.of(DIR + name));
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free one). */
    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer(port);
        s.http.start();
        LOG.info("listening on " + s.baseUrl());
        return s;
    }

    public static StubServer start() throws Exception {
        return start(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("port " + s.port() + " (base " + s.baseUrl() + ", for -Dmuzodajnia.api=" + s.baseUrl() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:PORT, the value for the app's muzodajnia.api property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The account with this user name, e-mail address or phone number, or null. */
    public synchronized Account account(String login) {
        String digits = msisdn(login);
        for (Account a : accounts.values())
            if (login.equalsIgnoreCase(a.username) || login.equalsIgnoreCase(a.email)
                    || (digits != null && digits.equals(a.msisdn))) return a;
        return null;
    }

    /** Makes a ready account (as registration plus PIN verification would). */
    public synchronized Account addAccount(String email, String msisdn, String password) {
        Account a = new Account(nextId++);
        a.username = a.email = email;
        a.msisdn = msisdn;
        a.password = password;
        a.termsAccepted = true;
        accounts.put(a.id, a);
        return a;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private final class R {
        final String method, path, raw, base;
        final String[] seg;
        final boolean api;
        final Map<String, String> q;
        final HttpExchange x;
        final List<String> a = new ArrayList<>();
        JsonObject body;

        R(HttpExchange x) throws IOException {
            this.x = x;
            method = x.getRequestMethod();
            path = x.getRequestURI().getPath();
            q = form(x.getRequestURI().getRawQuery());
            raw = new String(x.getRequestBody().readAllBytes(), UTF_8);
            String host = x.getRequestHeaders().getFirst("Host");
            base = host != null ? "http://" + host : baseUrl();
            String[] s = path.replaceAll("^/+|/+$", "").split("/");
            api = s[0].equals("api");
            seg = api ? java.util.Arrays.copyOfRange(s, 1, s.length) : s;
        }

        boolean on(String m, String pattern) {
            String[] p = pattern.split("/");
            if (!m.equals(method) || p.length != seg.length) return false;
            a.clear();
            for (int i = 0; i < p.length; i++)
                if (p[i].equals("*")) a.add(seg[i]);
                else if (!p[i].equals(seg[i])) return false;
            return true;
        }

        long n(int i) {
            try {
                return Long.parseLong(a.get(i).replaceFirst("\\.\\w+$", ""));
            } catch (NumberFormatException e) {
                throw new Fail(404, "Not found");
            }
        }

        long qn(String k, long def) {
            try {
                return q.containsKey(k) ? Long.parseLong(q.get(k)) : def;
            } catch (NumberFormatException e) {
                throw new Fail(400, "Bad parameter " + k);
            }
        }

        JsonObject body() {
            if (body == null) {
                try {
                    JsonElement e = JsonParser.parseString(raw);
                    body = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    body = new JsonObject();
                }
            }
            return body;
        }

        String s(String k) {
            return str(body(), k);
        }

        Account me() {
            String h = x.getRequestHeaders().getFirst("Authorization");
            long[] t = h != null && h.startsWith("Bearer ") ? accessTokens.get(h.substring(7).trim()) : null;
            if (t != null && t[1] < System.currentTimeMillis()) t = null;
            if (t == null || !accounts.containsKey(t[0])) throw new Fail(401, "Unauthorized");
            return accounts.get(t[0]);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (!p.isEmpty()) m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return m;
    }

    private void handle(HttpExchange x) throws IOException {
        Res res;
        try {
            R r = new R(x);
            synchronized (this) {
                Object out = route(r);
                res = out instanceof Res rr ? rr : json(200, (JsonElement) out);
            }
        } catch (Fail f) {
            res = json(f.status, o("timestamp", System.currentTimeMillis(), "status", f.status,
                    "message", f.getMessage(), "path", x.getRequestURI().getPath()));
        } catch (Exception e) {
            LOG.warning("error on " + x.getRequestURI() + ": " + e);
            res = json(500, o("timestamp", System.currentTimeMillis(), "status", 500,
                    "message", String.valueOf(e), "path", x.getRequestURI().getPath()));
        }
        if (res.type != null) x.getResponseHeaders().set("Content-Type", res.type);
        if (res.headers != null) res.headers.forEach((k, v) -> x.getResponseHeaders().set(k, v));
        boolean empty = res.body.length == 0;
        x.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
        if (!empty) try (OutputStream os = x.getResponseBody()) {
            os.write(res.body);
        }
        x.close();
    }

    private Res json(int status, JsonElement e) {
        return new Res(status, JSON, gson.toJson(e).getBytes(UTF_8), null);
    }

    private static Fail fail(int status, String message) {
        return new Fail(status, message);
    }

    // ---------------------------------------------------------------- routes

    private Object route(R r) throws Exception {
        if (!r.api) return routeOther(r);
        String b = r.base;
        // tokens, registration, PIN codes
        if (r.on("POST", "tokens")) {
            Account a = account(r.s("username") == null ? "" : r.s("username").trim());
            String pw = r.s("password");
            if (a == null || a.password == null || pw == null || !a.password.equals(pw.trim()))
                throw fail(401, "Bad credentials");
            return token(a);
        }
        if (r.on("POST", "tokens/refreshes")) {
            long[] t = refreshTokens.remove(String.valueOf(r.s("refresh_token")));
            if (t == null || t[1] < System.currentTimeMillis() || !accounts.containsKey(t[0]))
                throw fail(401, "Invalid refresh token");
            return token(accounts.get(t[0]));
        }
        if (r.on("POST", "tokens/externals")) return token(external(r.s("provider"), r.s("token"),
                r.body().has("accept_terms_and_condition") && r.body().get("accept_terms_and_condition").getAsBoolean()));
        if (r.on("GET", "tokens/autoLoginToken")) {
            r.me();
            return o("autoLoginToken", random());
        }
        if (r.on("POST", "users")) return register(r);
        if (r.on("POST", "pin/msisdn/register/send") || r.on("POST", "resetPassword/reset")) {
            Account a = account(String.valueOf(r.s("msisdnOrEmail")));
            if (a == null) throw fail(404, "User not found");
            sendPin(a, r.s("msisdnOrEmail"));
            return o();
        }
        if (r.on("POST", "pin/msisdn/register/verify") || r.on("POST", "resetPassword/verify")) {
            Account a = account(String.valueOf(r.s("msisdnOrEmail")));
            if (a == null) throw fail(404, "User not found");
            checkPin(a, r.s("pin"));
            if (blank(r.s("newPassword"))) throw fail(422, "Empty password");
            a.password = r.s("newPassword");
            return o();
        }
        if (r.on("POST", "pin/msisdn/confirm/send")) {
            Account me = r.me();
            String m = msisdn(String.valueOf(r.s("msisdn")));
            if (m == null) throw fail(422, "Wrong number");
            Account other = account(m);
            if (other != null && other != me) throw fail(409, "Number in use");
            me.pendingMsisdn = m;
            sendPin(me, m);
            return o();
        }
        if (r.on("POST", "pin/msisdn/confirm/code")) {
            Account me = r.me();
            if (me.pendingMsisdn == null) throw fail(403, "Nothing to confirm");
            checkPin(me, r.s("pincode"));
            me.msisdn = me.pendingMsisdn;
            me.pendingMsisdn = null;
            return o();
        }
        if (r.on("POST", "pin/email/confirm/send")) {
            Account me = r.me();
            String e = r.s("email");
            if (e == null || !e.contains("@")) throw fail(422, "Wrong e-mail");
            Account other = account(e);
            if (other != null && other != me) throw fail(409, "E-mail in use");
            me.pendingEmail = e;
            sendPin(me, e);
            return o();
        }
        if (r.on("POST", "pin/email/confirm/code")) {
            Account me = r.me();
            if (me.pendingEmail == null) throw fail(403, "Nothing to confirm");
            checkPin(me, r.s("pincode"));
            me.email = me.pendingEmail;
            me.pendingEmail = null;
            me.emailConfirmed = true;
            me.profilePermissions.remove("CONFIRM_EMAIL");
            return o();
        }
        // profile, permissions, contact, key
        if (r.on("GET", "me")) return profile(b, r.me());
        if (r.on("POST", "me")) return updateProfile(r, r.me());
        if (r.on("POST", "me/avatarBase64")) {
            Account me = r.me();
            try {
                me.avatar = Base64.getDecoder().decode(String.valueOf(r.s("imageBase64")).replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                throw fail(422, "Bad image");
            }
            me.avatarVersion++;
            return profile(b, me).get("avatar");
        }
        if (r.on("GET", "permissions/profile")) return o("permissions", r.me().profilePermissions);
        if (r.on("GET", "permissions/payment")) {
            Account me = r.me();
            List<String> p = new ArrayList<>(List.of("PAY_VIA_VOUCHER"));
            if (me.streaming()) p.add("ACTIVE_STREAMING");
            if (me.downloadOffer() || me.streaming()) p.add("ACTIVE_OFFER");
            return o("permissions", p);
        }
        if (r.on("GET", "permissions/paywall/*")) {
            Account me = r.me();
            boolean d = me.downloadOffer(), s = me.streaming();
            boolean yes = switch (r.a.get(0)) {
                case "view" -> true;
                case "userHasPackage", "couldDeactivateDownloadOffer", "couldChangeDownloadOffer" -> d;
                case "couldUpgrade" -> d || s;
                case "couldDeactivateStreamingOffer" -> s;
                case "couldActivateDownloadOffer" -> !d;
                case "couldActivateStreamingOffer" -> !s;
                default -> throw fail(404, "Unknown paywall option");
            };
            if (!yes) throw fail(403, "Forbidden");
            return o();
        }
        if (r.on("PUT", "contact")) {
            JsonObject m = r.body();
            contactMessages.add(m);
            LOG.info("contact message: " + m);
            return o("result", !blank(r.s("message")) && !(blank(r.s("email")) && blank(r.s("userPhone"))));
        }
        if (r.on("GET", "keys/userKey")) {
            r.me();
            return o("algorithm", "AES", "encoded", USER_KEY, "format", "RAW", "key", USER_KEY);
        }
        // catalogue
        if (r.on("GET", "widgets")) {
            JsonArray w = new JsonArray();
            for (JsonObject j : byId.get("widgets").values()) w.add(o("id", j.get("id"), "key", j.get("key"), "type", j.get("type")));
            return w;
        }
        if (r.on("GET", "widgets/*/*")) {
            JsonObject w = c("widgets", r.n(0));
            String kind = r.a.get(1).equals("banner-items") ? "banners" : r.a.get(1);
            List<JsonElement> items = new ArrayList<>();
            for (long id : ids(w, kind))
                items.add(switch (kind) {
                    case "banners" -> banner(b, id);
                    case "albums" -> album(b, id);
                    case "playlists" -> playlist(b, id);
                    case "genres" -> o("icon", url(b, "genres", id), "playlist", playlist(b, id));
                    default -> throw fail(404, "Not found");
                });
            return page(r, items, "offset", "limit");
        }
        if (r.on("GET", "playlists/*")) return playlist(b, r.n(0));
        if (r.on("GET", "playlists/*/tracks")) return page(r, tracks(b, ids(c("playlists", r.n(0)), "tracks")), "offset", "limit");
        if (r.on("GET", "albums/*")) {
            long id = r.n(0);
            JsonObject a = album(b, id);
            List<Long> t = albumTracks(id);
            a.add("contentType", c("albums", id).get("contentType"));
            a.add("distributionUsages", usages(t));
            a.addProperty("duration", t.stream().mapToLong(i -> l(c("tracks", i), "duration")).sum());
            return a;
        }
        if (r.on("GET", "albums/*/tracks")) {
            c("albums", r.n(0));
            return page(r, tracks(b, albumTracks(r.n(0))), "", "");
        }
        if (r.on("GET", "tracks/*")) return track(b, r.n(0));
        if (r.on("GET", "artists/*")) {
            long id = r.n(0);
            JsonObject ar = c("artists", id);
            JsonObject j = artist(b, id);
            j.add("biography", o("content", ar.get("bio"), "image", image(b, "artists", id), "lead", ar.get("lead")));
            j.add("gallery", new JsonArray());
            j.add("movies", new JsonArray());
            j.add("tracks", arr(tracks(b, select("tracks", t -> artistIds(t).contains(id)))));
            return j;
        }
        if (r.on("GET", "artists/*/albums")) {
            c("artists", r.n(0));
            List<JsonElement> l = new ArrayList<>();
            for (long id : artistAlbums(r.n(0))) l.add(album(b, id));
            return page(r, l, "offset", "limit");
        }
        if (r.on("GET", "artists/*/artist/albums")) {
            c("artists", r.n(0));
            JsonArray d = new JsonArray();
            for (long id : artistAlbums(r.n(0))) {
                JsonObject a = album(b, id);
                List<Long> t = albumTracks(id);
                a.addProperty("duration", t.stream().mapToLong(i -> l(c("tracks", i), "duration")).sum());
                a.add("tracks", arr(tracks(b, t)));
                d.add(a);
            }
            return d;
        }
        if (r.on("GET", "articles")) {
            List<JsonElement> l = new ArrayList<>();
            for (long id : byId.get("articles").keySet()) l.add(article(b, id));
            return page(r, l, "offset", "limit");
        }
        if (r.on("GET", "articles/*")) return article(b, r.n(0));
        if (r.on("GET", "suggest")) return search(b, r.q.get("phrase"), r.qn("artistSize", 2), r.qn("albumSize", 2), r.qn("trackSize", 2));
        if (r.on("GET", "search")) return search(b, r.q.get("phrase"), r.qn("artistSize", 50), r.qn("albumSize", 50), r.qn("trackSize", 50));
        if (r.on("GET", "config/url/track/*/*")) {
            if (l(c("tracks", r.n(1)), "album") != r.n(0)) throw fail(404, "Not found");
            return o("url", b + "/track/" + r.n(0) + "/" + r.n(1));
        }
        if (r.on("GET", "config/url/user/playlist/*")) return o("url", b + "/user/playlist/" + r.n(0));
        if (r.on("GET", "config/url/*/*")) {
            String type = r.a.get(0);
            if (!List.of("album", "artist", "playlist", "track").contains(type)) throw fail(404, "Not found");
            c(type + "s", r.n(1));
            return o("url", b + "/" + type + "/" + r.n(1));
        }
        // recommendations: what is not among the user's favourites yet
        if (r.on("GET", "recommendations/preview"))
            return o("tracks", arr(recommend(b, r.me(), "TRACK")), "albums", arr(recommend(b, r.me(), "ALBUM")),
                    "artists", arr(recommend(b, r.me(), "ARTIST")));
        if (r.on("GET", "recommendations/*")) {
            String t = r.a.get(0).toUpperCase(Locale.ROOT);
            if (!List.of("TRACKS", "ALBUMS", "ARTISTS").contains(t)) throw fail(404, "Not found");
            return arr(recommend(b, r.me(), t.substring(0, t.length() - 1)));
        }
        // user playlists
        if (r.on("GET", "me/playlists")) {
            JsonArray l = new JsonArray();
            for (UserPlaylist p : r.me().playlists.values()) l.add(userPlaylist(b, p));
            return l;
        }
        if (r.on("PUT", "me/playlists")) {
            Account me = r.me();
            if (blank(r.s("name"))) throw fail(422, "Empty name");
            UserPlaylist p = new UserPlaylist(nextId++, r.s("name").trim());
            p.tracks.addAll(elements(r.body()));
            me.playlists.put(p.id, p);
            return json(201, userPlaylist(b, p));
        }
        if (r.on("GET", "me/playlists/*")) {
            UserPlaylist p = userPlaylist(r.me(), r.n(0));
            JsonObject j = userPlaylist(b, p);
            j.add("tracks", page(r, tracks(b, p.tracks), "offset", "limit").get("part"));
            j.remove("tracksCount");
            j.remove("createdAt");
            return j;
        }
        if (r.on("POST", "me/playlists/*")) {
            UserPlaylist p = userPlaylist(r.me(), r.n(0));
            List<Long> add = elements(r.body());
            if (!blank(r.s("name"))) p.name = r.s("name").trim();
            p.tracks.addAll(add);
            return userPlaylist(b, p);
        }
        if (r.on("DELETE", "me/playlists/*")) {
            userPlaylist(r.me(), r.n(0));
            r.me().playlists.remove(r.n(0));
            return o();
        }
        if (r.on("DELETE", "me/playlists/*/track/*/index/*")) {
            UserPlaylist p = userPlaylist(r.me(), r.n(0));
            int i = (int) r.n(2);
            if (i < 0 || i >= p.tracks.size() || p.tracks.get(i) != r.n(1)) throw fail(404, "No such track at that index");
            p.tracks.remove(i);
            return o();
        }
        // downloads
        if (r.on("GET", "me/downloads/tracks")) return page(r, tracks(b, r.me().downloads), "offset", "limit");
        if (r.on("GET", "me/download/*/*")) {
            Account me = r.me();
            long id = r.n(0);
            if (!usages(List.of(id)).contains(new JsonPrimitive("DOWNLOAD")) || r.n(1) != id) throw fail(403, "Not for download");
            if (!me.downloads.contains(id)) {
                if (!me.downloadOffer() || me.used >= me.limit) {
                    me.refused.add(id);
                    throw fail(406, "No credits");
                }
                me.used++;
                me.downloads.add(id);
            }
            // Every downloadable track id gets the same sample.mp3 bytes here, so the body says
            // nothing about which track was asked for. Only the credit check and the download
            // history differ from one id to another.
            return new Res(200, "audio/mpeg", mp3, Map.of("Content-Disposition", "attachment; filename=\"" + id + ".mp3\""));
        }
        if (r.on("GET", "streaming/mp3/*/*")) {
            Account me = r.me();
            long id = r.n(0);
            if (!usages(List.of(id)).contains(new JsonPrimitive("STREAMING")) || r.n(1) != id) throw fail(404, "Not found");
            if (!me.streaming()) throw fail(403, "No streaming offer");
            // Every streamable id gets the one AES-encrypted copy of sample.mp3, built once in the
            // constructor. Content-Length-Original carries the length of the unencrypted MP3.
            return new Res(200, "application/octet-stream", encrypted, Map.of("Content-Length-Original", String.valueOf(mp3.length)));
        }
        // offers, payments, voucher
        if (r.on("GET", "offers")) {
            r.me();
            return o("offers", cat.get("offers"));
        }
        if (r.on("GET", "offers/offersOperations")) return offersOperations(r.me());
        if (r.on("GET", "me/upgrade/offer")) {
            r.me();
            return o("packages", cat.get("packages"));
        }
        if (r.on("POST", "me/payments/plusdb/buy/*/*/*")) {
            Account me = r.me();
            if (!List.of("offer", "package").contains(r.a.get(0))) throw fail(404, "Not found");
            r.n(1);
            r.n(2);
            String id = random();
            JsonObject t = o("taskId", id, "status", "NEW", "userId", me.id, "paymentMethod", "DIRECT_BILLING",
                    "paymentAction", "PAY", "createdAt", o("epochSecond", System.currentTimeMillis() / 1000, "nano", 0));
            tasks.put(id, t);
            return t;
        }
        if (r.on("GET", "me/payments/plusdb/check/task/*")) {
            JsonObject t = tasks.get(r.a.get(0));
            if (t == null || l(t, "userId") != r.me().id) throw fail(404, "No such task");
            // no operator to charge here: the task ends as a technical failure, never as paid
            t.addProperty("status", "FAILED");
            t.addProperty("comment", "-1");
            return t;
        }
        if (r.on("GET", "me/payments/lock")) {
            r.me();
            // No payment lock ever exists here: for any logged-in account this route always
            // answers 404.
            throw fail(404, "No lock");
        }
        if (r.on("POST", "payments/vouchercode/activate")) {
            r.me();
            // Every voucher code is refused: activationSuccess is a fixed false, whatever the body
            // holds, and no account field changes.
            return o("activationSuccess", false);
        }
        // radio
        if (r.on("GET", "radios")) {
            r.me();
            JsonArray l = new JsonArray();
            for (long id : byId.get("radios").keySet()) l.add(radio(b, id));
            return l;
        }
        if (r.on("GET", "radios/*")) return radioDetails(r, r.me());
        // stats
        if (r.on("POST", "stats/streamingInfo")) {
            r.me();
            stats.add(r.body());
            return o();
        }
        // favourites and clipboard
        if (r.seg.length >= 2 && r.seg[0].equals("me") && (r.seg[1].equals("favorites") || r.seg[1].equals("clipboard")))
            return special(r, r.me(), r.seg[1].equals("favorites"));
        throw fail(404, "Not found");
    }

    private Object routeOther(R r) {
        if (r.on("GET", "media/preview/*")) {
            c("tracks", r.n(0));
            // Each known track id gets the same full sample.mp3 as its preview, not a part of that
            // track's own audio.
            return new Res(200, "audio/mpeg", mp3, null);
        }
        if (r.on("GET", "static/avatar/*")) {
            Account a = accounts.get(r.n(0));
            return new Res(200, "image/png", a != null && a.avatar != null ? a.avatar : PNG, null);
        }
        if (r.method.equals("GET") && r.seg.length == 4 && r.seg[0].equals("static") && r.seg[1].equals("img"))
            return new Res(200, "image/png", PNG, null);
        if (r.on("GET", "plus-sso/tokens/get") || r.on("POST", "plus-sso/tokens/get")) {
            String login = r.method.equals("POST") ? form(r.raw).get("login") : r.q.get("login");
            // No password is ever asked: any non-blank login name gets tokens at once. external()
            // finds or makes a PLUS_SSO account for that name, with the terms taken as accepted.
            String page = blank(login)
                    ? "<form method=\"post\"><input name=\"login\" placeholder=\"Login\"><button>Zaloguj</button></form>"
                    : "<pre>" + new Gson().toJson(token(external("PLUS_SSO", login.trim(), true))) + "</pre>";
            return new Res(200, "text/html;charset=UTF-8", ("<html><body>" + page + "</body></html>").getBytes(UTF_8), null);
        }
        throw fail(404, "Not found");
    }

    // ---------------------------------------------------------------- accounts and tokens

    private JsonObject token(Account a) {
        String at = "at." + a.id + "." + random(), rt = "rt." + a.id + "." + random();
        long now = System.currentTimeMillis();
        accessTokens.put(at, new long[]{a.id, now + tokenLifetimeSeconds * 1000});
        refreshTokens.put(rt, new long[]{a.id, now + 30L * 86400 * 1000});
        return o("access_token", at, "refresh_token", rt, "expires_in", tokenLifetimeSeconds);
    }

    private Account external(String provider, String token, boolean accept) {
        if (!List.of("GOOGLE", "FACEBOOK", "PLUS_SSO").contains(String.valueOf(provider)) || blank(token))
            throw fail(400, "Bad provider or token");
        String key = provider + ":" + token;
        for (Account a : accounts.values()) if (key.equals(a.externalId)) return a;
        if (!accept) throw fail(422, "Agreements not accepted");
        Account a = addAccount(null, null, null);
        a.username = provider.toLowerCase(Locale.ROOT) + "-" + a.id;
        a.externalId = key;
        return a;
    }

    private Object register(R r) {
        JsonObject body = r.body();
        String m = msisdn(String.valueOf(r.s("msisdn")));
        String email = r.s("email") != null ? r.s("email") : r.s("username");
        if (m == null || email == null || !email.contains("@")) throw fail(422, "Wrong number or e-mail");
        if (account(m) != null) throw fail(412, "Number in use");
        if (account(email) != null) throw fail(409, "Account exists");
        Account a = addAccount(email.trim(), m, blank(r.s("password")) ? null : r.s("password"));
        if (r.s("username") != null) a.username = r.s("username").trim();
        JsonObject ag = body.has("agreements") && body.get("agreements").isJsonObject() ? body.getAsJsonObject("agreements") : new JsonObject();
        agreements(a, ag);
        a.termsAccepted = ag.has("termsAndPrivacyPolicy") && ag.get("termsAndPrivacyPolicy").getAsBoolean();
        return json(201, profile(r.base, a));
    }

    private static void agreements(Account a, JsonObject ag) {
        if (ag.has("emailNotifications")) a.emailNotifications = ag.get("emailNotifications").getAsBoolean();
        if (ag.has("mmsNotifications")) a.mmsNotifications = ag.get("mmsNotifications").getAsBoolean();
        if (ag.has("smsNotifications")) a.smsNotifications = ag.get("smsNotifications").getAsBoolean();
    }

    private JsonObject updateProfile(R r, Account me) {
        JsonObject j = r.body();
        String name = r.s("username");
        if (!blank(name)) {
            Account other = account(name.trim());
            if (other != null && other != me) throw fail(409, "User name in use");
            me.username = name.trim();
        }
        if (j.has("agreements") && j.get("agreements").isJsonObject()) agreements(me, j.getAsJsonObject("agreements"));
        if (j.has("musicQuality") && j.get("musicQuality").isJsonObject()) {
            JsonObject q = j.getAsJsonObject("musicQuality");
            if (q.has("onMobile")) me.onMobile = q.get("onMobile").getAsString();
            if (q.has("onStandard")) me.onStandard = q.get("onStandard").getAsString();
        }
        if (j.has("birthYear") && j.get("birthYear").getAsLong() != 0) me.birthYear = j.get("birthYear").getAsLong();
        if (r.s("gender") != null) me.gender = r.s("gender");
        return o();
    }

    private static void sendPin(Account a, String to) {
        a.pin = String.format("%04d", RND.nextInt(10000));
        LOG.info("PIN for " + to + " (account " + a.id + "): " + a.pin);
    }

    private static void checkPin(Account a, String pin) {
        if (a.pin == null || !a.pin.equals(pin == null ? null : pin.trim())) throw fail(403, "Wrong PIN");
        a.pin = null;
    }

    private JsonObject profile(String b, Account a) {
        String av = b + "/static/avatar/" + a.id + ".png?v=" + a.avatarVersion;
        return o("agreements", o("emailNotifications", a.emailNotifications, "mmsNotifications", a.mmsNotifications,
                        "smsNotifications", a.smsNotifications),
                "avatar", o("largeUrl", av, "mediumUrl", av, "smallUrl", av), "birthYear", a.birthYear,
                "email", a.email == null ? null : o("address", a.email),
                "externalIdentityProviders", a.externalId == null ? List.of() : List.of(a.externalId.split(":")[0]),
                "gender", a.gender, "id", a.id, "msisdn", a.msisdn,
                "musicQuality", o("onMobile", a.onMobile, "onStandard", a.onStandard),
                "subscription", o("limit", a.limit, "mainTariffId", a.mainTariffId, "name", a.subscriptionName,
                        "paymentMethod", a.paymentMethod, "remainingDays", a.remainingDays,
                        "status", a.subscriptionStatus, "streamingType", a.streamingType, "used", a.used),
                "username", a.username);
    }

    private JsonObject offersOperations(Account me) {
        JsonArray dAct = new JsonArray(), dChange = new JsonArray(), dDel = new JsonArray(), sAct = new JsonArray(), sDel = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("offers")) {
            JsonObject of = e.getAsJsonObject();
            boolean stream = !"0".equals(str(of, "streamingType"));
            boolean has = stream ? me.streaming() : me.downloadOffer();
            (l(of, "id") == me.mainTariffId && has ? (stream ? sDel : dDel)
                    : has ? (stream ? new JsonArray() : dChange) : (stream ? sAct : dAct)).add(of);
        }
        return o("downloadOffersToActivate", o("offers", dAct), "downloadOffersToChange", o("offers", dChange),
                "downloadOffersToDelete", o("offers", dDel), "streamingOffersToActivate", o("offers", sAct),
                "streamingOffersToDelete", o("offers", sDel));
    }

    // ---------------------------------------------------------------- favourites, clipboard, playlists

    private Object special(R r, Account me, boolean fav) {
        Map<String, Set<Long>> store = fav ? me.favorites : me.clipboard;
        List<String> types = fav ? List.of("TRACK", "ALBUM", "ARTIST") : List.of("TRACK", "ALBUM");
        String p = fav ? "me/favorites" : "me/clipboard";
        if (r.on("PUT", p) || r.on("POST", p + "/check") || r.on("DELETE", p)) {
            String type = r.method.equals("DELETE") ? r.q.get("state") : r.s("state") != null ? r.s("state") : r.s("type");
            long id = r.method.equals("DELETE") ? r.qn("id", -1) : r.body().has("id") ? r.body().get("id").getAsLong() : -1;
            if (!types.contains(String.valueOf(type))) throw fail(422, "Wrong item type");
            c(type.toLowerCase(Locale.ROOT) + "s", id);
            Set<Long> s = store.computeIfAbsent(type, k -> new LinkedHashSet<>());
            return o("result", switch (r.method) {
                case "PUT" -> s.add(id);
                case "DELETE" -> s.remove(id);
                default -> s.contains(id);
            });
        }
        if (r.on("GET", p)) {
            JsonObject j = new JsonObject();
            for (String t : types) {
                String k = t.toLowerCase(Locale.ROOT);
                j.add(k + "s", section(r, store, t, k + "From", k + "Size"));
            }
            return j;
        }
        if (r.on("GET", p + "/*") && types.contains(r.a.get(0)))
            return o(r.a.get(0).toLowerCase(Locale.ROOT) + "s", section(r, store, r.a.get(0), "from", "size"));
        throw fail(404, "Not found");
    }

    private JsonObject section(R r, Map<String, Set<Long>> store, String type, String from, String size) {
        List<JsonElement> l = new ArrayList<>();
        for (long id : store.getOrDefault(type, Set.of())) l.add(item(r.base, type, id));
        return page(r, l, from, size);
    }

    private JsonObject item(String b, String type, long id) {
        return switch (type) {
            case "TRACK" -> track(b, id);
            case "ALBUM" -> album(b, id);
            default -> artist(b, id);
        };
    }

    private List<JsonElement> recommend(String b, Account me, String type) {
        Set<Long> fav = me.favorites.getOrDefault(type, Set.of());
        List<JsonElement> l = new ArrayList<>();
        for (long id : byId.get(type.toLowerCase(Locale.ROOT) + "s").keySet()) if (!fav.contains(id)) l.add(item(b, type, id));
        return l;
    }

    private static UserPlaylist userPlaylist(Account me, long id) {
        UserPlaylist p = me.playlists.get(id);
        if (p == null) throw fail(404, "No such playlist");
        return p;
    }

    private JsonObject userPlaylist(String b, UserPlaylist p) {
        return o("createdAt", p.createdAt, "id", p.id,
                "image", p.tracks.isEmpty() ? image(b, "userplaylists", p.id) : image(b, "albums", l(c("tracks", p.tracks.get(0)), "album")),
                "name", p.name, "tracksCount", p.tracks.size(), "url", b + "/user/playlist/" + p.id);
    }

    private List<Long> elements(JsonObject body) {
        List<Long> l = new ArrayList<>();
        if (body.has("elements") && body.get("elements").isJsonArray())
            for (JsonElement e : body.getAsJsonArray("elements")) {
                JsonObject el = e.getAsJsonObject();
                long id = l(el, "id");
                if ("ALBUM".equals(str(el, "type"))) {
                    c("albums", id);
                    l.addAll(albumTracks(id));
                } else if ("TRACK".equals(str(el, "type"))) {
                    c("tracks", id);
                    l.add(id);
                } else throw fail(422, "Wrong element type");
            }
        return l;
    }

    // ---------------------------------------------------------------- radio and search

    private JsonObject radio(String b, long id) {
        JsonObject ra = c("radios", id);
        return o("createdAt", ra.get("createdAt"), "id", id, "image", image(b, "radios", id), "name", ra.get("name"),
                "tracksCount", ids(ra, "tracks").size(), "url", b + "/api/radios/" + id);
    }

    /** The station plays its tracks in a loop from the server's start; the ETag changes with the track. */
    private Object radioDetails(R r, Account me) {
        long id = r.n(0);
        List<Long> t = ids(c("radios", id), "tracks");
        long total = t.stream().mapToLong(i -> l(c("tracks", i), "duration")).sum();
        long pos = (System.currentTimeMillis() - startedAt) / 1000 % Math.max(1, total);
        int index = 0;
        while (index < t.size() - 1 && pos >= l(c("tracks", t.get(index)), "duration"))
            pos -= l(c("tracks", t.get(index++)), "duration");
        String etag = "\"r" + id + "-" + index + "\"";
        if (etag.equals(r.x.getRequestHeaders().getFirst("If-None-Match")))
            return new Res(304, null, new byte[0], Map.of("ETag", etag));
        JsonObject ra = radio(r.base, id);
        ra.remove("createdAt");
        ra.remove("tracksCount");
        ra.add("tracks", arr(tracks(r.base, t)));
        JsonObject j = o("currentTrack", o("index", index, "time", pos), "radio", ra, "refreshRate", 1);
        return new Res(200, JSON, gson.toJson(j).getBytes(UTF_8), Map.of("ETag", etag));
    }

    private JsonObject search(String b, String phrase, long artistSize, long albumSize, long trackSize) {
        String p = phrase == null ? "" : phrase.toLowerCase(Locale.ROOT).trim();
        Predicate<List<Long>> byArtist = l -> l.stream().anyMatch(i -> str(c("artists", i), "name").toLowerCase(Locale.ROOT).contains(p));
        List<JsonElement> ar = new ArrayList<>(), al = new ArrayList<>(), tr = new ArrayList<>();
        for (long id : select("artists", a -> str(a, "name").toLowerCase(Locale.ROOT).contains(p))) ar.add(artist(b, id));
        for (long id : select("albums", a -> str(a, "title").toLowerCase(Locale.ROOT).contains(p) || byArtist.test(ids(a, "artists")))) {
            JsonObject a = album(b, id);
            a.add("searchDistributionUsages", usages(albumTracks(id)));
            al.add(a);
        }
        for (long id : select("tracks", t -> str(t, "title").toLowerCase(Locale.ROOT).contains(p) || byArtist.test(artistIds(t)))) {
            JsonObject t = track(b, id);
            t.add("searchDistributionUsages", t.remove("distributionUsages"));
            tr.add(t);
        }
        return o("albums", found(al, "ALBUM", phrase, albumSize), "artists", found(ar, "ARTIST", phrase, artistSize),
                "tracks", found(tr, "TRACK", phrase, trackSize), "success", true);
    }

    private JsonObject found(List<JsonElement> l, String type, String phrase, long size) {
        return o("content", arr(l.subList(0, (int) Math.min(size, l.size()))),
                "searchCriteria", o("documentType", type, "from", 0, "phrase", phrase, "size", size), "size", l.size());
    }

    // ---------------------------------------------------------------- catalogue JSON

    private JsonObject c(String kind, long id) {
        JsonObject j = byId.getOrDefault(kind, Map.of()).get(id);
        if (j == null) throw fail(404, "Not found");
        return j;
    }

    private List<Long> select(String kind, Predicate<JsonObject> p) {
        List<Long> l = new ArrayList<>();
        byId.get(kind).forEach((id, j) -> {
            if (p.test(j)) l.add(id);
        });
        return l;
    }

    private List<Long> albumTracks(long album) {
        List<Long> l = select("tracks", t -> l(t, "album") == album);
        l.sort(Comparator.comparingLong((Long i) -> l(c("tracks", i), "volumeNumber")).thenComparingLong(i -> l(c("tracks", i), "trackPosition")));
        return l;
    }

    private List<Long> artistAlbums(long artist) {
        return select("albums", a -> ids(a, "artists").contains(artist));
    }

    private List<Long> artistIds(JsonObject track) {
        return ids(track.has("artists") ? track : c("albums", l(track, "album")), "artists");
    }

    private JsonArray usages(List<Long> trackIds) {
        Set<String> u = new LinkedHashSet<>();
        for (long id : trackIds) for (JsonElement e : c("tracks", id).getAsJsonArray("distributionUsages")) u.add(e.getAsString());
        return gson.toJsonTree(u).getAsJsonArray();
    }

    private static String url(String b, String kind, long id) {
        return b + "/static/img/" + kind + "/" + id + ".png";
    }

    private JsonObject image(String b, String kind, long id) {
        String u = url(b, kind, id);
        return o("largeUrl", u, "mediumUrl", u, "smallUrl", u);
    }

    private JsonObject artist(String b, long id) {
        return o("id", id, "image", image(b, "artists", id), "name", c("artists", id).get("name"));
    }

    private JsonArray artists(String b, List<Long> ids) {
        JsonArray a = new JsonArray();
        for (long id : ids) a.add(artist(b, id));
        return a;
    }

    private JsonObject album(String b, long id) {
        JsonObject a = c("albums", id);
        return o("artists", artists(b, ids(a, "artists")), "id", id, "image", image(b, "albums", id),
                "releaseYear", l(a, "releaseYear"), "title", a.get("title"));
    }

    /** The one Track form, served the same everywhere (the app compares tracks field by field). */
    private JsonObject track(String b, long id) {
        JsonObject t = c("tracks", id);
        long al = l(t, "album");
        JsonArray us = t.getAsJsonArray("distributionUsages").deepCopy();
        return o("album", album(b, al), "artists", artists(b, artistIds(t)), "distributionUsages", us,
                "downloadUrl", us.contains(new JsonPrimitive("DOWNLOAD")) ? b + "/api/me/download/" + id + "/" + id : null,
                "duration", l(t, "duration"), "id", id, "image", image(b, "albums", al),
                "sound", o("soundUrl", b + "/media/preview/" + id + ".mp3"),
                "stream", us.contains(new JsonPrimitive("STREAMING")) ? o("mobileStream", b + "/api/streaming/mp3/" + id + "/" + id + ".mp3") : null,
                "title", t.get("title"), "trackPosition", l(t, "trackPosition"), "type", t.has("type") ? t.get("type") : "MUSIC",
                "volumeNumber", Math.max(1, l(t, "volumeNumber")));
    }

    private List<JsonElement> tracks(String b, List<Long> ids) {
        List<JsonElement> l = new ArrayList<>();
        for (long id : ids) l.add(track(b, id));
        return l;
    }

    private JsonObject playlist(String b, long id) {
        JsonObject p = c("playlists", id);
        return o("description", p.get("description"), "duration", ids(p, "tracks").stream().mapToLong(i -> l(c("tracks", i), "duration")).sum(),
                "id", id, "image", image(b, "playlists", id), "title", p.get("title"));
    }

    private JsonObject banner(String b, long id) {
        JsonObject j = c("banners", id);
        return o("id", id, "bannerItem", o("description", j.get("description"), "image", image(b, "banners", id), "title", j.get("title")),
                "target", j.get("target").deepCopy());
    }

    private JsonObject article(String b, long id) {
        JsonObject a = c("articles", id);
        return o("artist", a.has("artist") ? artist(b, l(a, "artist")) : null, "content", a.get("content"),
                "contentShort", a.get("lead"), "id", id, "image", image(b, "articles", id), "lead", a.get("lead"),
                "publishDate", a.get("publishDate"), "title", a.get("title"));
    }

    // ---------------------------------------------------------------- small helpers

    private JsonObject page(R r, List<JsonElement> all, String offset, String limit) {
        int from = (int) Math.min(all.size(), Math.max(0, r.qn(offset, 0)));
        int to = (int) Math.min(all.size(), from + Math.max(0, r.qn(limit, all.size())));
        return o("count", all.size(), "part", arr(all.subList(from, to)));
    }

    private static JsonArray arr(List<JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** A JSON object from name/value pairs; null values are left out, as the app's Gson does. */
    private JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) j.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : gson.toJsonTree(kv[i + 1]));
        return j;
    }

    private static long l(JsonObject j, String k) {
        return j.has(k) && j.get(k).isJsonPrimitive() ? j.get(k).getAsLong() : 0;
    }

    private static String str(JsonObject j, String k) {
        return j.has(k) && j.get(k).isJsonPrimitive() ? j.get(k).getAsString() : null;
    }

    private static List<Long> ids(JsonObject j, String k) {
        List<Long> l = new ArrayList<>();
        if (j.has(k)) for (JsonElement e : j.getAsJsonArray(k)) l.add(e.getAsLong());
        return l;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Nine digits (a leading +48 or 48 dropped), or null. */
    private static String msisdn(String s) {
        String d = s.replaceAll("[\\s+-]", "");
        if (d.length() == 11 && d.startsWith("48")) d = d.substring(2);
        return d.matches("\\d{9}") ? d : null;
    }

    private static String random() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) sb.append(Character.forDigit(RND.nextInt(36), 36));
        return sb.toString();
    }
}
