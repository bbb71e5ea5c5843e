/*
 * Stands in for the transport service's REST backend, which can't be had here.
 *
 * A small HTTP server on a free loopback port. It answers the endpoints the app calls
 * (additional.API), as the README describes: it loads its state from seed.json (beside this class),
 * keeps it in memory and computes every answer from that state and the request. It also stands in
 * for the Directions service (/maps/api/directions/json) that the pick-up screen asks for its
 * route. It is compiled only with the tests.
 */
package id.co.seldalor.transport.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The live server's upload folder: the foto of a driver who has no photo. */
    static final String NO_PHOTO = "http://app-backend.example/demo/transport/upload/driver";
    static final String INVALID_TOKEN = "Driver not found. Invalid Access Token";

    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject parameters;
    private final JSONArray drivers, customers, orders, posts, topups, activations;
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Handler> openRoutes = new HashMap<>(), driverRoutes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long tokenLifetimeMillis = 24L * 60 * 60 * 1000;
    private int passwordRequests;

    private record Token(JSONObject driver, long expiresAt) { }

    private interface Handler { JSONObject handle(JSONObject me, Req r) throws Exception; }

    /** A failed answer: HTTP status and body code are the same. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final String appMessage;
        Fail(int code, String message, String appMessage) { super(message); this.code = code; this.appMessage = appMessage; }
    }

    private static Fail invalid(String appMessage) { return new Fail(406, "Validation Failed", appMessage); }

    /** Loads seed.json and starts on 127.0.0.1 at a free port. */
    public static BackendServer start() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path beside BackendServer");
            return new BackendServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("the backend stand-in could not start", e);
        }
    }

    private BackendServer(JSONObject seed) throws IOException, JSONException {
        parameters = seed.getJSONObject("parameters");
        drivers = seed.getJSONArray("drivers");
        customers = seed.getJSONArray("customers");
        orders = seed.getJSONArray("orders");
        posts = seed.getJSONArray("posts");
        topups = seed.getJSONArray("topups");
        activations = seed.getJSONArray("activations");

        openRoutes.put("POST driver/login", (me, r) -> login(r));
        openRoutes.put("POST driver/refresh-token", (me, r) -> refreshToken(r));
        openRoutes.put("POST driver/password", (me, r) -> changePassword(r));
        openRoutes.put("GET parameter/radius", (me, r) -> parameter("radius"));
        openRoutes.put("GET parameter/no-connection", (me, r) -> parameter("no_connection_internet"));
        openRoutes.put("GET post", (me, r) -> postList());
        openRoutes.put("GET post/detail", (me, r) -> postDetail(r));
        openRoutes.put("GET post/promo-driver", (me, r) -> promo());
        driverRoutes.put("GET driver/profile", (me, r) -> profile(me));
        driverRoutes.put("POST driver/status", this::setStatus);
        driverRoutes.put("POST driver/fcm", this::setFcm);
        driverRoutes.put("POST driver/location", this::setLocation);
        driverRoutes.put("POST driver/aktifasi", (me, r) -> aktifasi(me));
        driverRoutes.put("GET driver/aktifasi/history", (me, r) -> aktifasiHistory(me));
        driverRoutes.put("GET driver/order", this::myOrders);
        driverRoutes.put("GET order/radius", (me, r) -> ordersByRadius(r));
        driverRoutes.put("POST order/take", (me, r) -> step(me, r, "taken order", "diambil", "new order"));
        driverRoutes.put("POST order/pick", (me, r) -> step(me, r, "picked up", "dijemput", "taken order"));
        driverRoutes.put("POST order/complete", (me, r) -> step(me, r, "order completed", "diselesaikan", "picked up"));
        driverRoutes.put("POST order/cancel", (me, r) -> step(me, r, "order canceled", "dibatalkan", "new order", "taken order"));
        driverRoutes.put("GET token/saldo", this::saldo);
        driverRoutes.put("POST topup/request", this::topupRequest);
        driverRoutes.put("GET topup", this::topupList);
        driverRoutes.put("POST topup/confirm", this::topupConfirm);

        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    /** "http://127.0.0.1:PORT/api/": the app appends its paths to this. */
    public String baseUrl() { return root() + "api/"; }

    /** Lifetime of the tokens issued from now on (login and refresh); tokens already issued keep theirs. */
    public synchronized void setTokenLifetimeMillis(long ms) { tokenLifetimeMillis = ms; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For tests: a copy of the driver's stored state (status_active, gcm_token, current_location, ...), or null. */
    public synchronized JSONObject driver(String antarId) {
        JSONObject d = findDriver(antarId);
        return d == null ? null : copy(d);
    }

    /** For tests: the order as the app gets it (status, driver_id, customer ...), or null. */
    public synchronized JSONObject order(String id) {
        JSONObject o = find(orders, "id", id);
        return o == null ? null : orderView(o, null);
    }

    /** For tests: publishes (true) or withdraws (false) the driver promo, so the splash can find none. */
    public synchronized void setPromo(boolean published) {
        for (JSONObject p : list(posts)) if (p.optString("kategori").equalsIgnoreCase("promo driver")) set(p, "status", published ? "publish" : "draft");
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                image(ex, path.substring(5));
                return;
            }
            int status = 200;
            JSONObject answer;
            try {
                if (path.equals("/maps/api/directions/json")) {
                    answer = directions(new Req(ex));
                } else {
                    if (!path.startsWith("/api/")) throw new Fail(404, "Not Found", "Alamat tidak dikenal");
                    answer = route(ex.getRequestMethod() + " " + path.substring(5), new Req(ex));
                }
            } catch (Fail f) {
                status = f.code;
                answer = obj("error", true, "code", f.code, "message", f.getMessage(), "data", note(f.appMessage));
            } catch (Exception e) {
                status = 500;
                answer = obj("error", true, "code", 500, "message", "Internal Server Error: " + e, "data", note("Terjadi kesalahan pada server"));
            }
            send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject route(String route, Req r) throws Exception {
        Handler open = openRoutes.get(route), authed = driverRoutes.get(route);
        if (open != null) return open.handle(null, r);
        if (authed != null) return authed.handle(authenticate(r, route.equals("POST driver/aktifasi")), r);
        throw new Fail(404, "Not Found", "Alamat tidak dikenal: " + route);
    }

    private void image(HttpExchange ex, String name) throws IOException {
        InputStream in = name.matches("[A-Za-z0-9_.-]+\\.png") ? getClass().getResourceAsStream(name) : null;
        if (in == null) {
            send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (in) { send(ex, 200, "image/png", in.readAllBytes()); }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** One request: query parameters, the JSON body and the Authorization header. */
    private static final class Req {
        final Map<String, String> query = new HashMap<>();
        final JSONObject body;
        final String auth;

        Req(HttpExchange ex) throws IOException, JSONException {
            parseForm(ex.getRequestURI().getRawQuery(), query);
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String a = ex.getRequestHeaders().getFirst("Authorization");
            auth = a == null ? "" : a.trim();
        }

        String q(String key) { return query.getOrDefault(key, "").trim(); }

        /** A body field as text: "" when missing or null. */
        String b(String key) { return str(body, key); }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- Directions

    /** The average driving speed that the route's duration assumes. */
    private static final double KM_PER_HOUR = 40;

    /** One route with one leg and one step, straight from origin to destination. */
    private static JSONObject directions(Req r) throws JSONException {
        // Unlike the Google Directions API, which geocodes place names and addresses given as
        // origin or destination, this accepts only "lat,lng" text; anything else answers
        // INVALID_REQUEST with no routes.
        double[] from = latLng(r.q("origin")), to = latLng(r.q("destination"));
        if (from == null || to == null) return obj("status", "INVALID_REQUEST", "routes", new JSONArray());
        // The real service follows roads and splits a leg into many steps; here the distance is
        // the great-circle distance, and the leg has one step whose polyline is a straight line
        // from origin to destination.
        double km = km(from, to);
        // The real service estimates travel time from road data; here it is the straight-line
        // distance at a fixed 40 km/h, with a floor of 1 minute. For example, 10 km gives 15
        // minutes ("15 mins"), and 60 km gives 90 minutes ("1 hour 30 mins").
        long minutes = Math.max(1, Math.round(km / KM_PER_HOUR * 60));
        String duration = (minutes < 60 ? "" : unit(minutes / 60, "hour") + " ") + unit(minutes % 60, "min");
        // The leg's distance and duration carry only "text". The real API also sends a numeric
        // "value" (metres and seconds), so anything reading that field finds none here.
        JSONObject leg = obj("distance", obj("text", String.format(Locale.US, "%.1f km", km)), "duration", obj("text", duration),
                "steps", new JSONArray().put(obj("polyline", obj("points", polyline(from, to)))));
        return obj("status", "OK", "routes", new JSONArray().put(obj("legs", new JSONArray().put(leg))));
    }

    private static String unit(long n, String name) { return n + " " + name + (n == 1 ? "" : "s"); }

    /** Encoded polyline: per point the change in 1e-5 degrees, zig-zag signed, in 5-bit chunks offset by 63. */
    private static String polyline(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- auth

    /** Accepts "bearer <token>" and the bare token (pick and cancel send it without "bearer "). */
    private static String bearer(Req r) {
        String h = r.auth;
        if (h.regionMatches(true, 0, "bearer", 0, 6)) h = h.substring(6).trim();
        return h;
    }

    private JSONObject authenticate(Req r, boolean aktifasi) throws Fail {
        Token t = tokens.get(bearer(r));
        if (t == null) throw new Fail(401, "Invalid Access Token", "Sesi tidak valid, silakan login kembali");
        if (System.currentTimeMillis() >= t.expiresAt())
            throw new Fail(aktifasi ? 401 : 406, INVALID_TOKEN, "Sesi Anda telah berakhir, silakan coba lagi");
        return t.driver();
    }

    private String issueToken(JSONObject driver) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), new Token(driver, System.currentTimeMillis() + tokenLifetimeMillis));
        return sb.toString();
    }

    // ---------------------------------------------------------------- driver

    private JSONObject login(Req r) throws Exception {
        JSONObject d = findDriver(r.b("antar_id").trim());
        if (d == null || !str(d, "password").equals(r.b("password")))
            throw new Fail(401, "ID atau password salah", "ID atau password salah");
        return ok(note("Login berhasil"), obj("token", issueToken(d), "list_kendaraan", d.getJSONArray("list_kendaraan"), "driver", driverView(d)));
    }

    /** The old token, even expired, is exchanged for a new one; an unknown token fails. */
    private JSONObject refreshToken(Req r) throws Exception {
        Token old = tokens.remove(r.b("token").trim());
        if (old == null) throw new Fail(401, "Invalid Access Token", "Sesi tidak valid, silakan login kembali");
        return ok(note("Token diperbarui"), obj("newToken", issueToken(old.driver())));
    }

    /**
     * With a token: the driver's new password, used from the next login. Without one (the
     * forgot-password screen, before login): the request is recorded for the admin.
     */
    private JSONObject changePassword(Req r) throws Exception {
        JSONObject me = bearer(r).isEmpty() ? null : authenticate(r, false);
        String pw = r.b("new_password");
        if (pw.length() < 6) throw invalid("Password baru minimal 6 karakter");
        if (me == null) {
            passwordRequests++;
            return ok(note("Permintaan ganti password diterima, admin akan menghubungi Anda"),
                    obj("request", obj("id", passwordRequests, "status", "menunggu verifikasi admin", "created_at", now())));
        }
        set(me, "password", pw);
        set(me, "updated_at", now());
        return ok(note("Password berhasil diganti"), obj("antar_id", str(me, "antar_id")));
    }

    private JSONObject profile(JSONObject me) throws Exception {
        double sum = 0;
        int rated = 0, completed = 0;
        for (JSONObject o : list(orders)) {
            if (!same(o.opt("driver_id"), me.opt("id"))) continue;
            if (!status(o).equals("order completed")) continue;
            completed++;
            if (!str(o, "rating_order").isEmpty()) { sum += Double.parseDouble(str(o, "rating_order")); rated++; }
        }
        JSONObject driver = driverView(me).put("rating_average", String.format(Locale.US, "%.1f", rated == 0 ? 0 : sum / rated));
        return ok(note("Profil pengemudi"), obj("driver", driver, "jumlah_order", obj("order_completed", completed)));
    }

    private JSONObject setStatus(JSONObject me, Req r) throws Exception {
        String s = r.b("status_active").trim().toLowerCase(Locale.ROOT);
        if (!s.equals("on") && !s.equals("off")) throw invalid("Status harus On atau Off");
        set(me, "status_active", s);
        return ok(note("Status pengemudi " + s), obj("status_active", s));
    }

    private JSONObject setFcm(JSONObject me, Req r) throws Exception {
        String t = r.b("gcm_token").trim();
        if (t.isEmpty()) throw invalid("Token FCM kosong");
        set(me, "gcm_token", t);
        return ok(note("Token FCM tersimpan"), obj("gcm_token", t));
    }

    private JSONObject setLocation(JSONObject me, Req r) throws Exception {
        String ll = r.b("latlong").trim();
        if (latLng(ll) == null) throw invalid("Lokasi tidak valid");
        set(me, "current_location", ll);
        return ok(note("Lokasi tersimpan"), obj("current_location", ll));
    }

    /** Takes the activation fee from the balance. */
    private JSONObject aktifasi(JSONObject me) throws Exception {
        long fee = Long.parseLong(param("biaya_aktifasi")), balance = balance(me);
        if (balance < fee)
            throw invalid("Saldo deposit Anda Rp " + rupiah(balance) + " tidak cukup untuk biaya aktifasi Rp " + rupiah(fee));
        JSONObject a = obj("id", nextId(activations), "driver_id", me.opt("id"), "biaya", fee, "keterangan", "Aktifasi pengemudi", "created_at", now());
        activations.put(a);
        return ok("Aktifasi berhasil, deposit Anda terpotong Rp " + rupiah(fee), obj("aktifasi", a, "saldo", balance(me)));
    }

    private JSONObject aktifasiHistory(JSONObject me) throws Exception {
        List<JSONObject> mine = mine(activations, me);
        mine.sort(Comparator.comparing((JSONObject a) -> str(a, "created_at")).reversed());
        return ok(note("Riwayat aktifasi"), obj("history", new JSONArray(mine)));
    }

    // ---------------------------------------------------------------- orders

    /** ?start&limit&status_order=a,b: this driver's orders in those statuses (all when none given). */
    private JSONObject myOrders(JSONObject me, Req r) throws Exception {
        List<String> wanted = new ArrayList<>();
        for (String s : r.q("status_order").split(",")) if (!s.trim().isEmpty()) wanted.add(s.trim().toLowerCase(Locale.ROOT));
        double[] at = latLng(str(me, "current_location"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : byNewest(orders, "waktu_order"))
            if (same(o.opt("driver_id"), me.opt("id")) && (wanted.isEmpty() || wanted.contains(status(o)))) out.add(orderView(o, at));
        return ok(note("Daftar order pengemudi"), obj("order", page(out, r)));
    }

    /** ?latlng=lat,lng&radius=R: new orders picked up within R km, nearest first. */
    private JSONObject ordersByRadius(Req r) throws Exception {
        double[] at = latLng(r.q("latlng"));
        if (at == null) throw invalid("Lokasi pengemudi tidak valid");
        double radius = number(r.q("radius"), Double.parseDouble(param("radius")));
        String vehicle = r.q("jenis_kendaraan");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(orders)) {
            double[] from = latLng(str(o, "dari"));
            if (status(o).equals("new order") && from != null && km(at, from) <= radius
                    && (vehicle.isEmpty() || vehicle.equalsIgnoreCase(str(o, "jenis_kendaraan")))) out.add(orderView(o, at));
        }
        out.sort(Comparator.comparingDouble(o -> Double.parseDouble(str(o, "distance"))));
        return ok(note("Order di sekitar Anda"), obj("order", new JSONArray(out)));
    }

    /**
     * Moves an order to the status {@code to}. Allowed from the {@code from} statuses; an order
     * past "new order" must be this driver's.
     */
    private JSONObject step(JSONObject me, Req r, String to, String verb, String... from) throws Exception {
        JSONObject o = find(orders, "id", r.b("order_id").trim());
        if (o == null) throw invalid("Order tidak ditemukan");
        String current = status(o);
        boolean mine = same(o.opt("driver_id"), me.opt("id"));
        if (!Arrays.asList(from).contains(current)) throw invalid("Order tidak bisa " + verb + ", status order: " + current);
        if (!current.equals("new order") && !mine) throw invalid("Order ini ditangani pengemudi lain");
        set(o, "status", to);
        set(o, "driver_id", me.opt("id"));
        if (to.equals("order canceled")) set(me, "counter_cancel_order", String.valueOf(me.optInt("counter_cancel_order") + 1));
        return ok(note("Order berhasil " + verb), obj("order", orderView(o, latLng(str(me, "current_location")))));
    }

    /** An order as the app reads it: with its customer and "distance" (km from {@code at}, as text). */
    private JSONObject orderView(JSONObject o, double[] at) {
        JSONObject v = copy(o);
        double[] from = latLng(str(o, "dari"));
        set(v, "distance", at == null || from == null ? "" : String.format(Locale.US, "%.2f", km(at, from)));
        JSONObject c = find(customers, "id", str(o, "customer_id"));
        int all = 0, picked = 0;
        for (JSONObject x : list(orders)) {
            if (!same(x.opt("customer_id"), o.opt("customer_id"))) continue;
            all++;
            if (status(x).equals("picked up") || status(x).equals("order completed")) picked++;
        }
        set(v, "customer", obj("id", o.opt("customer_id"), "nama", c == null ? "" : str(c, "nama"), "no_hp", c == null ? "" : str(c, "no_hp"),
                "total_order", obj("all_order", all, "picked_up", picked)));
        return v;
    }

    // ---------------------------------------------------------------- posts and parameters

    private JSONObject parameter(String key) throws Exception {
        return ok(note("Parameter " + key), obj("parameter", parameters.getJSONObject(key)));
    }

    private JSONObject postList() throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject p : byNewest(posts, "created_at")) if (published(p)) out.put(postView(p));
        return ok(note("Daftar post"), obj("post", out));
    }

    private JSONObject postDetail(Req r) throws Exception {
        JSONObject p = find(posts, "id", r.q("id"));
        if (p == null || !published(p)) throw new Fail(404, "Post not found", "Post tidak ditemukan");
        return ok(note("Detail post"), obj("post", postView(p)));
    }

    private JSONObject promo() throws Exception {
        for (JSONObject p : byNewest(posts, "created_at"))
            if (published(p) && str(p, "kategori").equalsIgnoreCase("promo driver")) return ok(note("Promo pengemudi"), obj("post", postView(p)));
        throw new Fail(404, "Promo not found", "Tidak ada promo");
    }

    private static boolean published(JSONObject p) { return str(p, "status").equalsIgnoreCase("publish") && p.isNull("deleted_at"); }

    private JSONObject postView(JSONObject p) { return set(copy(p), "foto", absolute(str(p, "foto"))); }

    // ---------------------------------------------------------------- balance and top-ups

    /** Approved top-ups less the activation fees spent. */
    private long balance(JSONObject me) {
        long sum = 0;
        for (JSONObject t : mine(topups, me)) if (status(t).equals("approved")) sum += t.optLong("jumlah");
        for (JSONObject a : mine(activations, me)) sum -= a.optLong("biaya");
        return sum;
    }

    /** data.saldo and data.token: the balance history (approved top-ups, activations), newest first. */
    private JSONObject saldo(JSONObject me, Req r) throws Exception {
        List<JSONObject> history = new ArrayList<>();
        for (JSONObject t : mine(topups, me))
            if (status(t).equals("approved"))
                history.add(obj("id", "topup-" + str(t, "id"), "jenis", "topup", "keterangan", "Top up " + str(t, "metode_topup"),
                        "jumlah", t.optLong("jumlah"), "created_at", str(t, "updated_at")));
        for (JSONObject a : mine(activations, me))
            history.add(obj("id", "aktifasi-" + str(a, "id"), "jenis", "aktifasi", "keterangan", str(a, "keterangan"),
                    "jumlah", -a.optLong("biaya"), "created_at", str(a, "created_at")));
        history.sort(Comparator.comparing((JSONObject h) -> str(h, "created_at")));
        long running = 0;
        for (JSONObject h : history) {
            running += h.optLong("jumlah");
            set(h, "saldo", running);
        }
        history.sort(Comparator.comparing((JSONObject h) -> str(h, "created_at")).reversed());
        return ok(note("Saldo deposit"), obj("saldo", balance(me), "token", page(history, r)));
    }

    private JSONObject topupRequest(JSONObject me, Req r) throws Exception {
        long amount;
        try { amount = Long.parseLong(r.b("jumlah").trim()); } catch (NumberFormatException e) { throw invalid("Nominal top up tidak valid"); }
        if (amount < 10000) throw invalid("Nominal top up minimal Rp 10.000");
        if (amount > 10000000) throw invalid("Nominal top up maksimal Rp 10.000.000");
        String method = r.b("metode_topup").trim().toLowerCase(Locale.ROOT);
        if (method.isEmpty()) throw invalid("Pilih metode top up");
        String stamp = now();
        JSONObject t = obj("id", nextId(topups), "driver_id", me.opt("id"), "metode_topup", method, "jumlah", amount, "keterangan", "",
                "status", "pending", "rekening_dari", "", "rekening_nama_dari", "", "rekening_tujuan", param("rekening_tujuan"),
                "rekening_nama_tujuan", param("rekening_nama_tujuan"), "tgl_topup", "", "created_at", stamp, "updated_at", stamp, "deleted_at", JSONObject.NULL);
        topups.put(t);
        return ok(note("Permintaan top up diterima, silakan transfer ke rekening " + param("rekening_tujuan")), obj("topup", topupView(t)));
    }

    /** ?metode=transfer[&start&limit]: this driver's top-ups by that method, newest first. */
    private JSONObject topupList(JSONObject me, Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : mine(topups, me))
            if (r.q("metode").isEmpty() || r.q("metode").equalsIgnoreCase(str(t, "metode_topup"))) out.add(topupView(t));
        out.sort(Comparator.comparingLong((JSONObject t) -> t.optLong("id")).reversed());
        return ok(note("Daftar top up"), obj("list_topup", page(out, r)));
    }

    private JSONObject topupConfirm(JSONObject me, Req r) throws Exception {
        JSONObject t = find(topups, "id", r.b("topup_id").trim());
        if (t == null || !same(t.opt("driver_id"), me.opt("id"))) throw invalid("Top up tidak ditemukan");
        if (!status(t).equals("pending")) throw invalid("Top up ini sudah berstatus " + status(t) + ", tidak bisa dikonfirmasi");
        if (r.b("rekening_dari").trim().isEmpty() || r.b("rekening_nama_dari").trim().isEmpty())
            throw invalid("Isi nomor dan nama rekening pengirim");
        set(t, "status", "confirmed");
        set(t, "rekening_dari", r.b("rekening_dari").trim());
        set(t, "rekening_nama_dari", r.b("rekening_nama_dari").trim());
        set(t, "tgl_topup", r.b("tgl_topup").trim());
        set(t, "keterangan", r.b("keterangan").trim());
        set(t, "updated_at", now());
        return ok(note("Konfirmasi top up diterima, menunggu verifikasi admin"), obj("topup", topupView(t)));
    }

    private JSONObject topupView(JSONObject t) {
        JSONObject d = find(drivers, "id", str(t, "driver_id"));
        return set(set(copy(t), "nama_driver", d == null ? "" : str(d, "nama")), "antar_id", d == null ? "" : str(d, "antar_id"));
    }

    // ---------------------------------------------------------------- helpers

    /** The driver as the login answer gives it: password hashed, photo as a URL on this server. */
    private JSONObject driverView(JSONObject d) {
        JSONObject v = copy(d);
        v.remove("list_kendaraan");
        set(v, "password", sha256(str(d, "password")));
        return set(v, "foto", absolute(str(d, "foto")));
    }

    private JSONObject findDriver(String antarId) {
        for (JSONObject d : list(drivers)) if (str(d, "antar_id").equalsIgnoreCase(antarId)) return d;
        return null;
    }

    private String param(String key) { return str(parameters.optJSONObject(key), "param_value"); }

    private String root() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** Seed image paths are relative to this server; absolute URLs (the upload folder) stay. */
    private String absolute(String url) { return url.isEmpty() || url.matches("(?i)https?://.*") ? url : root() + url; }

    private static JSONObject ok(Object message, JSONObject data) { return obj("error", false, "code", 200, "message", message, "data", data); }

    private static JSONObject note(String appMessage) { return obj("app_message", appMessage); }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) set(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject set(JSONObject o, String key, Object value) {
        try { return o.put(key, value == null ? JSONObject.NULL : value); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    private static JSONObject copy(JSONObject o) {
        try { return new JSONObject(o.toString()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    /** A field as text: "" when the object or the field is missing or null. */
    private static String str(JSONObject o, String key) {
        Object v = o == null ? null : o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString();
    }

    private static String status(JSONObject o) { return str(o, "status").toLowerCase(Locale.ROOT); }

    private static boolean same(Object a, Object b) { return a != null && a != JSONObject.NULL && String.valueOf(a).equals(String.valueOf(b)); }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static List<JSONObject> byNewest(JSONArray a, String dateKey) {
        List<JSONObject> out = list(a);
        out.sort(Comparator.comparing((JSONObject o) -> str(o, dateKey)).reversed());
        return out;
    }

    private static List<JSONObject> mine(JSONArray a, JSONObject me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(a)) if (same(o.opt("driver_id"), me.opt("id"))) out.add(o);
        return out;
    }

    private static JSONObject find(JSONArray a, String key, String value) {
        for (JSONObject o : list(a)) if (str(o, key).equals(value)) return o;
        return null;
    }

    private static long nextId(JSONArray a) {
        long max = 0;
        for (JSONObject o : list(a)) max = Math.max(max, o.optLong("id"));
        return max + 1;
    }

    /** ?start&limit: start is the page number (0 and 1 both mean the first page); no limit: all. */
    private static JSONArray page(List<JSONObject> items, Req r) {
        int limit = (int) number(r.q("limit"), 0), start = (int) number(r.q("start"), 1);
        if (limit <= 0) return new JSONArray(items);
        int from = Math.min(items.size(), Math.max(0, start - 1) * limit);
        return new JSONArray(items.subList(from, Math.min(items.size(), from + limit)));
    }

    private static double number(String s, double fallback) {
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    /** "lat,lng" (spaces allowed) or null. */
    private static double[] latLng(String s) {
        String[] p = s.split(",");
        if (p.length != 2) return null;
        try { return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())}; } catch (NumberFormatException e) { return null; }
    }

    /** Great-circle distance in km (haversine). */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    private static String rupiah(long amount) { return String.format(Locale.US, "%,d", amount).replace(',', '.'); }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
