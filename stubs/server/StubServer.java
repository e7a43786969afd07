/*
 * StubServer: a stand-in for the app's remote server (the ten *.example hosts), for tests and local runs.
 *
 * Plain Java 17, JDK only, one file. It listens on 127.0.0.1 and is meant to be used as the JVM's HTTP and HTTPS
 * proxy (http.proxyHost/https.proxyHost), so the app's URLs stay as written:
 *  - proxy requests with an absolute URL ("GET http://app-server.example/bime/chkuser.php?token=x HTTP/1.1"),
 *  - CONNECT host:443, after which it ends TLS with its own certificate (a PKCS12 key store made with the JDK's
 *    keytool when missing, password "changeit") and reads ordinary requests inside the tunnel,
 *  - direct requests ("GET /bime/chkuser.php" with a Host header; other hosts are matched by path alone).
 * Every answer is computed from in-memory state (users, SMS codes, tokens, coins, gifts, comments, uploaded images
 * and database backups) and the data files in the data directory (posts, lesson/preview files, plans, coin packs,
 * sliders, texts). New users are unpaid: no subscription days, no bought course, no weekly plan, no coins. Nothing
 * over HTTP makes a user paid; test code alone may do that through the public fields (users, tokens, User.days,
 * User.bought, User.weekly, User.coins) and read the SMS codes from pendingCodes.
 *
 * Command line: java stubs/server/StubServer.java [port]   (default 8089; data from stubs/server/data,
 * key store target/stub-server.p12, both relative to the working directory).
 */
package com.zalrofen.app;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public static final String PASSWORD = "changeit";
    public static final Path DEFAULT_DATA = Path.of("stubs/server/data");
    public static final Path DEFAULT_KEYSTORE = Path.of("target/stub-server.p12");
    public static final List<String> HOSTS = List.of("insurance-app.example", "app-server.example", "api-host.example",
            "app.example", "app-backend.example", "insurance.example", "service.example", "content.example",
            "site.example", "pay.example");
    static final String IMG_BASE = "http://content.example/app/img/";
    static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    static final Pattern PHONE = Pattern.compile("(\\+98|0)?(9\\d{9})");

    /** A registered user. Tests may change days, coins, bought and weekly directly. */
    public static final class User {
        public final String phone, token;
        public volatile String name, family, namayandecode, sherkatbime, moaref;
        public volatile int days;        // subscription days left; 0 = no subscription
        public volatile int coins;       // etebar
        public volatile boolean weekly;  // weekly plan (Haftegi) bought
        public final Set<String> bought = ConcurrentHashMap.newKeySet();   // ids of bought courses (posts)
        public final Set<Integer> gifts = ConcurrentHashMap.newKeySet();   // invite gifts taken: 0 channel, 1 group, 2 instagram
        public volatile int giftCoinsOwed;   // coins recorded by gifts 3/4/5, not yet paid by chargeetebar.php
        public volatile String dailyGiftDate = "";  // ISO date of the last daily gift claimed

        User(String phone, String token) { this.phone = phone; this.token = token; }
    }

    public record Comment(String phone, String text, long time) {}
    record Part(String filename, byte[] data) {}
    record Reply(int status, String type, byte[] body) {}
    interface Handler { Reply handle(Req q) throws Exception; }

    static final class Req {
        String method, host, path, query = "", rest = "";
        final Map<String, String> headers = new HashMap<>(), params = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String p(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
    }

    // ---- state (in memory) ----
    public final Map<String, User> users = new ConcurrentHashMap<>();          // by phone, 09xxxxxxxxx
    public final Map<String, User> tokens = new ConcurrentHashMap<>();         // by token
    public final Map<String, String> pendingCodes = new ConcurrentHashMap<>(); // phone -> SMS code last sent
    public final Set<String> verifiedPhones = ConcurrentHashMap.newKeySet();   // phones that entered the right code
    public final List<Comment> comments = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();       // uploadimg.php name -> bytes
    public final List<String> cleartext = new CopyOnWriteArrayList<>();        // host+path of plain http requests with a token or phone
    public final Map<String, byte[]> backups = new ConcurrentHashMap<>();      // token -> last uploaded dataDb
    /** Set false to stop logging each request (SMS codes are always logged). */
    public volatile boolean verbose = true;

    // ---- data (from the data directory) ----
    public final List<Map<String, String>> posts, files, plans, coinPacks, sliders;
    public final Properties texts = new Properties();
    final Set<String> imageNames = new HashSet<>();

    final int requestedPort;
    final Path dataDir, keyStore;
    final SecureRandom random = new SecureRandom();
    final Map<String, Handler> exact = new HashMap<>(), prefixes = new LinkedHashMap<>();
    final Set<Socket> open = ConcurrentHashMap.newKeySet();
    ServerSocket server;
    SSLContext tls;

    public StubServer() { this(0, DEFAULT_DATA, DEFAULT_KEYSTORE); }

    public StubServer(int port, Path dataDir, Path keyStore) {
        this.requestedPort = port;
        this.dataDir = dataDir;
        this.keyStore = keyStore.toAbsolutePath();
        try {
            posts = tsv("posts.tsv"); files = tsv("files.tsv"); plans = tsv("plans.tsv");
            coinPacks = tsv("coins.tsv"); sliders = tsv("sliders.tsv");
            try (Reader r = Files.newBufferedReader(dataDir.resolve("texts.properties"), UTF_8)) { texts.load(r); }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read data in " + dataDir.toAbsolutePath(), e);
        }
        for (Map<String, String> r : posts) { imageNames.add(r.get("image")); imageNames.add(r.get("moreimage")); }
        for (Map<String, String> r : sliders) imageNames.add(r.get("img"));
        routes();
    }

    // ---- lifecycle ----
    public synchronized StubServer start() throws IOException {
        try { tls = serverTls(keyStore); } catch (IOException e) { throw e; } catch (Exception e) { throw new IOException(e); }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 100);
        Thread t = new Thread(this::acceptLoop, "stub-server-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int port() { return server.getLocalPort(); }

    public Path keyStore() { return keyStore; }

    public synchronized void stop() {
        try { if (server != null) server.close(); } catch (IOException ignored) { }
        for (Socket s : open) try { s.close(); } catch (IOException ignored) { }
        open.clear();
    }

    /** Makes this JVM send every http and https request here and trust this server's certificate, then makes one
     *  https call through the tunnel to warm TLS up. */
    public void useAsProxy() {
        String p = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("javax.net.ssl.trustStore", keyStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try { // the properties are read once per JVM; also install a context for code that already made one
            SSLContext c = clientTls();
            SSLContext.setDefault(c);
            HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
        } catch (Exception e) { throw new IllegalStateException(e); }
        try { // one read-only https call, so the first TLS handshake (slow when cold) is not paid by the app
            HttpURLConnection c = (HttpURLConnection) new URL("https://app-server.example/bime/giftnews.php").openConnection();
            c.setReadTimeout(20_000);
            c.getInputStream().readAllBytes();
        } catch (IOException e) { log("warm-up request failed: " + e); }
    }

    /** An SSLContext that trusts this server's certificate (for clients that take one explicitly). */
    public SSLContext clientTls() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) { ks.load(in, PASSWORD.toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, tmf.getTrustManagers(), null);
        return c;
    }

    public User user(String phone) { String p = phone(phone); return p == null ? null : users.get(p); }

    /** Registers a user (as reg.php does once the phone is verified) and returns it. */
    public synchronized User register(String phone, String name, String family, String code, String sherkat, String moaref) {
        String p = phone(phone);
        if (p == null) throw new IllegalArgumentException("bad phone " + phone);
        User u = new User(p, newToken());
        u.name = name; u.family = family; u.namayandecode = code; u.sherkatbime = sherkat;
        String m = phone(moaref);
        u.moaref = m != null ? m : moaref == null ? "" : moaref.trim();
        users.put(p, u);
        tokens.put(u.token, u);
        log("registered " + p + " token " + u.token);
        return u;
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- routes ----
    void on(Handler h, String... urls) { for (String u : urls) exact.put(u, h); }

    void routes() {
        on(this::sendSms, "app-server.example/api/sendsms.php", "app.example/api/sendsms.php");
        on(this::newLogin, "insurance-app.example/api/newlogin.php");
        on(this::reg, "insurance-app.example/api/reg.php");
        on(this::updateReg, "app-server.example/bime/updatereg.php");
        on(this::sendComment, "site.example/bime/sendcomment.php");
        on(this::chkUser, "site.example/bime/chkuser.php", "app-server.example/bime/chkuser.php",
                "insurance-app.example/bime/chkuser.php", "app-backend.example/api/chkuser.php",
                "app.example/api/chkuser.php", "insurance.example/api/chkuser.php");
        on(this::chkEtebar, "app-server.example/bime/chketebar.php");
        on(this::chargeEtebar, "app-server.example/bime/chargeetebar.php");
        on(q -> json("list", rows(plans, "idvip", "name", "price", "days")), "api-host.example/bime/list.php");
        on(q -> json("list", rows(coinPacks, "idetebar", "name", "price", "tedad", "sku")),
                "api-host.example/bime/listetebar.php");
        on(this::giftNews, "app-server.example/bime/giftnews.php");
        on(this::chkMoaref, "app.example/api/chkmoaref.php");
        on(q -> json("address", texts.getProperty("groupaddress", "")), "app.example/api/groupaddress.php");
        on(this::teleChannel, "app.example/api/telechannel.php", "app-server.example/bime/telechannel.php");
        String[] lists = {"app-server.example/bime/getbizhani", "api-host.example/bime/free",
                "insurance-app.example/api/porforoosh", "api-host.example/bime/getHaftegi",
                "app-server.example/api/getRollplay", "app-server.example/api/getmore", "app-server.example/bime/Getpost",
                "app-server.example/bime/getBooks", "app-server.example/bime/getEmami",
                "insurance-app.example/api/getPooya", "app-server.example/bime/getbimebidar"};
        for (String l : lists) {
            String name = l.substring(l.lastIndexOf('/') + 1);
            on(q -> json("listpost", postsWhere(r -> Arrays.asList(r.get("lists").split(",")).contains(name))), l + ".php");
        }
        on(this::chkPayAmoozesh, "app-server.example/api/chkpayamoozesh.php", "service.example/app/chkpayamoozesh.php");
        on(q -> status(userOf(q) != null && userOf(q).weekly ? "ok" : "error"), "service.example/app/chkuserhaftegi.php");
        on(q -> downloads("pish", "idpish", q.p("idpost")), "service.example/app/listpish.php");
        on(q -> downloads("file", "idfile", q.p("idpost")), "app.example/files/listfile.php");
        on(q -> sliderList("1"), "content.example/app/slider.php");
        on(q -> sliderList("2"), "app-server.example/bime/slider2.php");
        on(this::uploadImg, "app-server.example/api/uploadimg.php");
        on(this::uploadDb, "app-server.example/bime/uploadtoserver.php");
        prefixes.put("insurance-app.example/api/files/", q -> bytes(backups.get(q.rest), "application/octet-stream"));
        prefixes.put("app-server.example/bime/img/", q -> q.rest.endsWith(".jpg")
                ? bytes(images.get(q.rest.substring(0, q.rest.length() - 4)), null) : notFound());
        prefixes.put("content.example/app/img/", q -> imageNames.contains(q.rest) ? bytes(png(q.rest), null) : notFound());
        prefixes.put("app.example/files/", q -> dataFile("file", q.rest));
        prefixes.put("service.example/app/", q -> dataFile("pish", q.rest));
    }

    synchronized Reply dispatch(Req q) throws Exception {
        List<String> hosts = HOSTS.contains(q.host) ? List.of(q.host) : HOSTS;
        for (String h : hosts) {
            Handler x = exact.get(h + q.path);
            if (x != null) return x.handle(q);
        }
        for (String h : hosts)
            for (Map.Entry<String, Handler> e : prefixes.entrySet())
                if ((h + q.path).startsWith(e.getKey()) && (h + q.path).length() > e.getKey().length()) {
                    q.rest = (h + q.path).substring(e.getKey().length());
                    return e.getValue().handle(q);
                }
        return notFound();
    }

    // ---- login and profile ----
    Reply sendSms(Req q) {
        String phone = phone(q.p("phone"));
        if (phone == null) return json("status", "error", "error", "شماره تلفن نامعتبر است");
        String code = String.valueOf(10000 + random.nextInt(90000));
        pendingCodes.put(phone, code);
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return status("ok");
    }

    Reply newLogin(Req q) {
        String phone = phone(q.p("phone")), code = digits(q.p("code"));
        if (phone == null || code.isEmpty() || !code.equals(pendingCodes.get(phone))) return status("wrongcode");
        verifiedPhones.add(phone);
        User u = users.get(phone);
        if (u == null) return status("notregistered");
        return json("status", "ok", "token", u.token, "name", u.name, "family", u.family,
                "namayandecode", u.namayandecode, "sherkatbime", u.sherkatbime);
    }

    Reply reg(Req q) {
        String phone = phone(q.p("phone"));
        String error = phone == null ? "شماره تلفن نامعتبر است"
                : !verifiedPhones.contains(phone) ? "شماره تلفن تایید نشده است"
                : users.containsKey(phone) ? "این شماره قبلا ثبت شده است"
                : q.p("name").isEmpty() || q.p("family").isEmpty() ? "نام و نام خانوادگی را وارد کنید" : null;
        if (error != null) return json("status", "error", "error", error);
        User u = register(phone, q.p("name"), q.p("family"), q.p("namayandecode"), q.p("sherkatbime"), q.p("moaref"));
        return json("status", "ok", "token", u.token);
    }

    Reply updateReg(Req q) {
        User u = userOf(q);
        if (u == null || q.p("name").isEmpty() || q.p("family").isEmpty() || q.p("code").isEmpty()) return status("error");
        u.name = q.p("name"); u.family = q.p("family"); u.namayandecode = q.p("code"); u.sherkatbime = q.p("sherkat");
        return status("ok");
    }

    Reply sendComment(Req q) {
        User u = userOf(q);
        if (u == null || q.p("text").isEmpty()) return status("error");
        comments.add(new Comment(u.phone, q.p("text"), System.currentTimeMillis()));
        log("comment from " + u.phone + ": " + q.p("text"));
        return status("ok");
    }

    // ---- subscription, coins, gifts ----
    Reply chkUser(Req q) {
        User u = userOf(q);
        return u == null || u.days <= 0 ? status("error") : json("status", "ok", "day", String.valueOf(u.days));
    }

    Reply chkEtebar(Req q) {
        User u = userOf(q);
        if (q.p("action").equals("1")) {   // spend one coin
            if (u == null) return status("error");
            if (u.coins <= 0) return status("no");
            u.coins--;
            return status("ok");
        }
        return u == null ? json("status", "error", "etebar", 0) : json("status", "ok", "etebar", u.coins);
    }

    Reply chargeEtebar(Req q) {   // pays coins that a recorded gift (telechannel 3/4/5) owes, nothing more
        User u = userOf(q);
        int n;
        try { n = Integer.parseInt(q.p("tedad")); } catch (NumberFormatException e) { n = 0; }
        if (u == null || n <= 0 || n > u.giftCoinsOwed) return status("error");
        u.giftCoinsOwed -= n;
        u.coins += n;
        return status("ok");
    }

    Reply teleChannel(Req q) {
        User u = userOf(q);
        int a;
        try { a = Integer.parseInt(q.p("action")); } catch (NumberFormatException e) { a = -1; }
        if (u == null) return status("error");
        String today = LocalDate.now().toString();
        switch (a) {
            case 0, 1, 2: return status(u.gifts.contains(a) ? "no" : "ok");
            case 3, 4, 5:
                if (!u.gifts.add(a - 3)) return status("no");
                u.giftCoinsOwed += intText("invitegift", 8);
                return status("ok");
            case 6: return status(today.equals(u.dailyGiftDate) ? "no" : "ok");
            case 7:
                if (today.equals(u.dailyGiftDate)) return status("no");
                u.dailyGiftDate = today;
                u.coins += intText("dailygift", 1);
                return status("ok");
            default: return status("error");
        }
    }

    Reply chkMoaref(Req q) {
        User u = userOf(q);
        if (u == null) return status("error");
        long n = users.values().stream().filter(x -> u.phone.equals(x.moaref)).count();
        return json("status", "ok", "phone", u.phone, "moarefnum", n);
    }

    Reply giftNews(Req q) {
        String t = texts.getProperty("giftnews", "").trim();
        return t.isEmpty() ? json("status", "no", "text", "") : json("status", "ok", "text", t);
    }

    // ---- training ----
    Reply chkPayAmoozesh(Req q) {
        User u = userOf(q);
        String id = q.p("idpost");
        if (!id.isEmpty()) {
            Map<String, String> post = posts.stream().filter(r -> r.get("id").equals(id)).findFirst().orElse(null);
            boolean ok = u != null && post != null && (u.bought.contains(id) || "00".equals(post.get("price")));
            return status(ok ? "ok" : "error");
        }
        if (u == null) return json("status", "error", "listpost", List.of());
        return json("status", "ok", "listpost", postsWhere(r -> u.bought.contains(r.get("id"))));
    }

    List<Object> postsWhere(java.util.function.Predicate<Map<String, String>> f) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : posts.stream().filter(f).toList()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : List.of("id", "idfiles", "title", "image", "moreimage", "content", "date", "price", "sku"))
                m.put(k, k.contains("image") ? imageUrl(r.get(k)) : r.get(k));
            out.add(m);
        }
        return out;
    }

    static String imageUrl(String v) { return v.isEmpty() || v.startsWith("http") ? v : IMG_BASE + v; }

    Reply downloads(String kind, String idKey, String idpost) {   // idpost = post id (or its idfiles)
        Set<String> ids = new HashSet<>(Set.of(idpost));
        for (Map<String, String> p : posts) if (p.get("idfiles").equals(idpost)) ids.add(p.get("id"));
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : files)
            if (r.get("kind").equals(kind) && ids.contains(r.get("idpost")))
                out.add(map(idKey, r.get("id"), "namefarsi", r.get("namefarsi"), "fileaddress", r.get("fileaddress")));
        return json("listdownload", out);
    }

    Reply dataFile(String kind, String address) throws IOException {
        for (Map<String, String> r : files)
            if (r.get("kind").equals(kind) && r.get("fileaddress").equals(address)) {
                Path f = dataDir.resolve("files").resolve(address).normalize();
                byte[] b = f.startsWith(dataDir.resolve("files").normalize()) && Files.isRegularFile(f)
                        ? Files.readAllBytes(f) : makeFile(address, r.get("namefarsi"));
                return bytes(b, typeOf(address));
            }
        return notFound();
    }

    Reply sliderList(String which) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : sliders)
            if (r.get("slider").equals(which)) out.add(map("name", r.get("name"), "img", imageUrl(r.get("img"))));
        return json("slider", out);
    }

    // ---- uploads ----
    Reply uploadImg(Req q) {
        String name = q.p("name");
        byte[] img;
        try { img = Base64.getMimeDecoder().decode(q.params.getOrDefault("img", "")); } catch (IllegalArgumentException e) { img = new byte[0]; }
        if (!name.matches("[\\w.-]{1,120}") || img.length == 0) return text(200, "خطا در آپلود تصویر");
        images.put(name, img);
        log("image " + name + " (" + img.length + " bytes)");
        return text(200, "تصویر با موفقیت آپلود شد");
    }

    Reply uploadDb(Req q) {
        Part part = q.parts.get("uploaded_file");
        if (part == null || part.filename() == null) return text(400, "no uploaded_file");
        if (!tokens.containsKey(part.filename())) return text(403, "unknown token");
        backups.put(part.filename(), part.data());
        log("backup for " + part.filename() + " (" + part.data().length + " bytes)");
        return text(200, "ok");
    }

    User userOf(Req q) { String t = q.p("token"); return t.isEmpty() ? null : tokens.get(t); }

    int intText(String key, int def) {
        try { return Integer.parseInt(texts.getProperty(key, "").trim()); } catch (NumberFormatException e) { return def; }
    }

    // ---- replies ----
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Reply json(Object... kv) { return new Reply(200, JSON, toJson(map(kv)).getBytes(UTF_8)); }
    static Reply status(String s) { return json("status", s); }
    static Reply text(int st, String s) { return new Reply(st, TEXT, s.getBytes(UTF_8)); }
    static Reply notFound() { return text(404, "not found"); }
    static Reply bytes(byte[] b, String type) {
        if (b == null) return notFound();
        if (type == null) type = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "image/png"
                : b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, type, b);
    }

    static List<Object> rows(List<Map<String, String>> rows, String... keys) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : keys) m.put(k, r.getOrDefault(k, ""));
            out.add(m);
        }
        return out;
    }

    static String toJson(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(toJson(String.valueOf(k)) + ":" + toJson(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(toJson(v)));
            return j.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> { if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch)); else sb.append(ch); }
            }
        }
        return sb.append('"').toString();
    }

    // ---- phone numbers and digits ----
    /** 09xxxxxxxxx for any form the app accepts ((\+98|0)?9\d{9}), else null. */
    public static String phone(String s) {
        if (s == null) return null;
        Matcher m = PHONE.matcher(digits(s).replaceAll("[\\s-]", ""));
        return m.matches() ? "0" + m.group(2) : null;
    }

    static String digits(String s) {   // Persian and Arabic-Indic digits to ASCII
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray())
            sb.append(c >= '\u06F0' && c <= '\u06F9' ? (char) ('0' + c - '\u06F0')
                    : c >= '\u0660' && c <= '\u0669' ? (char) ('0' + c - '\u0660') : c);
        return sb.toString();
    }

    // ---- generated files ----
    static String typeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".wav") ? "audio/wav" : n.endsWith(".mp4") ? "video/mp4"
                : n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    static byte[] makeFile(String address, String title) {
        String n = address.toLowerCase(Locale.ROOT);
        if (n.endsWith(".mp3")) {   // an empty ID3v2 tag and one silent MPEG-1 layer III frame (128 kbps, 44.1 kHz)
            byte[] b = new byte[10 + 417];
            System.arraycopy(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0}, 0, b, 0, 10);
            b[10] = (byte) 0xFF; b[11] = (byte) 0xFB; b[12] = (byte) 0x90; b[13] = (byte) 0x64;
            return b;
        }
        if (n.endsWith(".mp4"))     // a lone ftyp box
            return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        if (n.endsWith(".pdf"))     // one empty page
            return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\nxref\n0 4\n0000000000 65535 f \n"
                    + "0000000009 00000 n \n0000000052 00000 n \n0000000101 00000 n \ntrailer<</Size 4/Root 1 0 R>>\n"
                    + "startxref\n164\n%%EOF\n").getBytes(ISO_8859_1);
        return (title + "\n").getBytes(UTF_8);
    }

    /** A small solid PNG whose colour comes from the name; "slide*" names are wide banners. */
    static byte[] png(String name) throws IOException {
        int w = name.startsWith("slide") ? 160 : 64, h = name.startsWith("slide") ? 80 : 64, c = name.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(64 + (c >> 16 & 0x7f)); raw.write(64 + (c >> 8 & 0x7f)); raw.write(64 + (c & 0x7f)); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(ISO_8859_1));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- data files ----
    List<Map<String, String>> tsv(String name) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(dataDir.resolve(name), UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] c = line.split("\t", -1);
            if (head == null) { head = c; continue; }
            Map<String, String> r = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) r.put(head[i].trim(), i < c.length ? c[i].trim().replace("\\n", "\n") : "");
            rows.add(r);
        }
        return Collections.unmodifiableList(rows);
    }

    // ---- TLS ----
    static SSLContext serverTls(Path ks) throws Exception {
        ensureKeyStore(ks);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) { store.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    static synchronized void ensureKeyStore(Path ks) throws IOException, InterruptedException {
        if (Files.exists(ks)) return;
        Path dir = ks.toAbsolutePath().getParent();
        Files.createDirectories(dir);
        Path tmp = dir.resolve(ks.getFileName() + "." + ProcessHandle.current().pid() + ".tmp");
        Files.deleteIfExists(tmp);
        Path bin = Path.of(System.getProperty("java.home"), "bin");
        String keytool = bin.resolve(Files.exists(bin.resolve("keytool")) ? "keytool" : "keytool.exe").toString();
        StringBuilder san = new StringBuilder("SAN=dns:*.example");
        for (String h : HOSTS) san.append(",dns:").append(h);
        san.append(",dns:localhost,ip:127.0.0.1");
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", tmp.toString(), "-storepass", PASSWORD,
                "-keypass", PASSWORD, "-dname", "CN=app-server.example, O=StubServer", "-ext", san.toString())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        Files.move(tmp, ks, StandardCopyOption.ATOMIC_MOVE);
    }

    // ---- HTTP ----
    void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) log("accept failed: " + e);
            }
        }
    }

    void serve(Socket socket) {
        Socket s = socket;
        open.add(socket);
        try {
            s.setSoTimeout(120_000);
            s.setTcpNoDelay(true);
            Buffered in = new Buffered(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String tunnelHost = "";
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] rl = line.split(" ");
                if (rl.length != 3) { write(out, text(400, "bad request line"), false, false); return; }
                Map<String, String> headers = readHeaders(in);
                if (rl[0].equals("CONNECT")) {   // end TLS here and read the tunnelled requests
                    tunnelHost = hostOnly(rl[1]);
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
                    out.flush();
                    byte[] early = in.readNBytes(in.buffered());   // read ahead already, not waiting in the socket
                    // Conscrypt (the provider under Robolectric) cannot take consumed bytes: wrap the socket in
                    // server mode when none were read ahead, which is the usual case
                    SSLSocket ssl = (SSLSocket) (early.length > 0
                            ? tls.getSocketFactory().createSocket(s, new ByteArrayInputStream(early), true)
                            : tls.getSocketFactory().createSocket(s, tunnelHost, s.getPort(), true));
                    ssl.setUseClientMode(false);
                    open.add(ssl);
                    s = ssl;
                    in = new Buffered(ssl.getInputStream());
                    out = new BufferedOutputStream(ssl.getOutputStream());
                    continue;
                }
                if (!exchange(rl, headers, in, out, tunnelHost, s instanceof SSLSocket)) return;
            }
        } catch (IOException ignored) {
            // client went away or timed out
        } finally {
            try { s.close(); } catch (IOException ignored) { }
            try { socket.close(); } catch (IOException ignored) { }
            open.remove(s);
            open.remove(socket);
        }
    }

    static final class Buffered extends BufferedInputStream {
        Buffered(InputStream in) { super(in); }
        int buffered() { return count - pos; }
    }

    /** Reads one request's body, answers it; returns whether the connection stays open. */
    boolean exchange(String[] rl, Map<String, String> h, InputStream in, OutputStream out, String tunnelHost, boolean tls)
            throws IOException {
        Req q = new Req();
        q.method = rl[0];
        q.headers.putAll(h);
        String target = rl[1];
        q.host = hostOnly(h.getOrDefault("host", tunnelHost));
        int scheme = target.indexOf("://");
        if (scheme > 0) {   // proxy request: the URL names the host
            String rest = target.substring(scheme + 3);
            int slash = rest.indexOf('/');
            q.host = hostOnly(slash < 0 ? rest : rest.substring(0, slash));
            target = slash < 0 ? "/" : rest.substring(slash);
        }
        int qm = target.indexOf('?');
        q.path = decode(qm < 0 ? target : target.substring(0, qm), false);
        q.query = qm < 0 ? "" : target.substring(qm + 1);
        if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
            out.flush();
        }
        if (h.getOrDefault("transfer-encoding", "").toLowerCase(Locale.ROOT).contains("chunked")) q.body = readChunked(in);
        else if (h.containsKey("content-length")) {
            int n = Integer.parseInt(h.get("content-length").trim());
            q.body = in.readNBytes(n);
            if (q.body.length < n) throw new EOFException();
        }
        form(q.query, q.params);
        String ctype = h.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
        if (ctype.startsWith("application/x-www-form-urlencoded")) form(new String(q.body, UTF_8), q.params);
        else if (ctype.startsWith("multipart/form-data")) multipart(q, h.get("content-type"));
        if (!tls && (q.params.containsKey("token") || q.params.containsKey("phone") || q.path.startsWith("/api/files/")))
            cleartext.add(q.host + q.path);
        Reply r;
        try {
            r = dispatch(q);
        } catch (Exception e) {
            log("error in " + q.host + q.path + ": " + e);
            r = new Reply(500, JSON, toJson(map("status", "error", "error", String.valueOf(e))).getBytes(UTF_8));
        }
        if (verbose) log(q.method + " " + (tls ? "https://" : "http://") + q.host + target + " -> " + r.status()
                + " (" + r.body().length + " B)");
        String conn = h.getOrDefault("connection", h.getOrDefault("proxy-connection", "")).toLowerCase(Locale.ROOT);
        boolean keep = rl[2].equals("HTTP/1.1") ? !conn.contains("close") : conn.contains("keep-alive");
        write(out, r, keep, q.method.equals("HEAD"));
        return keep;
    }

    static void write(OutputStream out, Reply r, boolean keep, boolean head) throws IOException {
        String reason = Map.of(200, "OK", 400, "Bad Request", 403, "Forbidden", 404, "Not Found").getOrDefault(r.status(), "Error");
        out.write(("HTTP/1.1 " + r.status() + " " + reason + "\r\nContent-Type: " + r.type() + "\r\nContent-Length: "
                + r.body().length + "\r\nConnection: " + (keep ? "keep-alive" : "close") + "\r\n\r\n").getBytes(UTF_8));
        if (!head) out.write(r.body());
        out.flush();
    }

    static String hostOnly(String hostPort) {
        String h = hostPort.trim().toLowerCase(Locale.ROOT);
        if (h.startsWith("[")) return h.substring(0, h.indexOf(']') + 1);
        int c = h.lastIndexOf(':');
        return c >= 0 ? h.substring(0, c) : h;
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (b.size() > 65536) throw new IOException("line too long");
            b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        String s = b.toString(ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int c = line.indexOf(':');
            if (c > 0) h.merge(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim(), (a, b) -> a + ", " + b);
        }
        return h;
    }

    static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String size = readLine(in);
            if (size == null) throw new EOFException();
            int n = Integer.parseInt(size.split(";")[0].trim(), 16);
            if (n == 0) break;
            byte[] b = in.readNBytes(n);
            if (b.length < n) throw new EOFException();
            body.write(b);
            readLine(in);
        }
        String trailer;
        do trailer = readLine(in); while (trailer != null && !trailer.isEmpty());
        return body.toByteArray();
    }

    static String decode(String s, boolean plusIsSpace) {
        try { return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static void form(String s, Map<String, String> into) {
        if (s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            into.put(decode(e < 0 ? pair : pair.substring(0, e), true), e < 0 ? "" : decode(pair.substring(e + 1), true));
        }
    }

    static void multipart(Req q, String contentType) {
        Matcher bm = Pattern.compile("(?i)boundary=(\"?)([^\";]+)\\1").matcher(contentType);
        if (!bm.find()) return;
        byte[] body = q.body, first = ("--" + bm.group(2)).getBytes(ISO_8859_1), next = ("\r\n--" + bm.group(2)).getBytes(ISO_8859_1);
        int i = indexOf(body, first, 0);
        if (i < 0) return;
        i += first.length;
        while (i + 1 < body.length && !(body[i] == '-' && body[i + 1] == '-')) {
            int start = i + (body[i] == '\r' && body[i + 1] == '\n' ? 2 : 0);
            int end = indexOf(body, next, start), headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (end < 0 || headEnd < 0 || headEnd > end) break;
            String heads = new String(body, start, headEnd - start, UTF_8);
            String name = attr(heads, "name"), filename = attr(heads, "filename");
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null) {
                q.parts.put(name, new Part(filename, data));
                if (filename == null) q.params.put(name, new String(data, UTF_8));
            }
            i = end + next.length;
        }
    }

    static String attr(String heads, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(heads);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void log(String s) { System.out.printf("[stub %tT] %s%n", LocalTime.now(), s); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = new StubServer(port, DEFAULT_DATA, DEFAULT_KEYSTORE).start();
        System.out.println("StubServer listening on 127.0.0.1:" + s.port() + " (HTTP proxy, CONNECT for https)");
        System.out.println("Trust store: " + s.keyStore() + " (PKCS12, password " + PASSWORD + ")");
        Thread.currentThread().join();
    }
}
