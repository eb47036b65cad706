// Stand-in backend for the app: HTTP plumbing (JDK httpserver + Gson), the {code,message,data} envelope and routing.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** Lifetime of a login token; an expired token answers code 401 and can be renewed through Login/RefreshToken. */
    public volatile long tokenTtlMillis = 2 * 3600_000L;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int OK = 0, FAIL = 1, TOKEN = 401, NOT_REGISTERED = 30102001, NO_LOCATION = 20000002;

    final State state = new State();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private HttpServer http;
    private ExecutorService pool;

    interface Route {
        Object call(Req r) throws Exception;
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static ApiError fail(String message) {
        return new ApiError(FAIL, message);
    }

    static final class Part {
        String filename, type;
        byte[] bytes;
    }

    static final class Req {
        BackendServer srv;
        State s;
        State.Account me;
        String base, token;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        String str(String k) {
            List<String> v = params.get(k);
            String s = v == null || v.isEmpty() ? "" : v.get(0);
            return s == null || s.equals("null") ? "" : s.trim();
        }

        List<String> all(String k) {
            return params.getOrDefault(k, Collections.emptyList());
        }

        double dbl(String k, double def) {
            try {
                return Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int integer(String k, int def) {
            return (int) dbl(k, def);
        }

        String need(String k, String message) {
            String v = str(k);
            if (v.isEmpty()) throw fail(message);
            return v;
        }

        String url(String path) {
            return path == null || path.isEmpty() ? "" : base + path;
        }
    }

    void route(String name, boolean isOpen, Route r) {
        routes.put(name, r);
        if (isOpen) open.add(name);
    }

    public static BackendServer start(int port) {
        BackendServer b = new BackendServer();
        LoginApi.register(b);
        MyApi.register(b);
        DeviceApi.register(b);
        FarmingApi.register(b);
        MessageApi.register(b);
        try {
            b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        b.http.setExecutor(b.pool);
        b.http.createContext("/", b::handle);
        b.http.start();
        return b;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + b.url());
    }

    // ---- entry points for tests and runs ----

    /** The last SMS code sent to this phone (null when none is pending). */
    public String smsCode(String phone) {
        synchronized (state) {
            Object[] s = state.sms.get(phone);
            return s == null ? null : (String) s[0];
        }
    }

    /** A device report; the device is one of the known serials WK20200001..WK20200020. */
    public void report(String deviceName, long time, double airTemperature, double airHumidity, double soilTemperature,
                       double soilHumidity, double soilEC, double light, int signal, int power) {
        synchronized (state) {
            State.Device d = state.devices.get(deviceName);
            if (d == null) throw new IllegalArgumentException("unknown device " + deviceName);
            State.Report r = new State.Report();
            r.time = time;
            r.v = new double[]{airTemperature, airHumidity, soilTemperature, soilHumidity, soilEC, light};
            r.signal = signal;
            r.power = power;
            state.report(d, r);
        }
    }

    /** A photo taken by the device's camera; answers a pending TakePicture request. */
    public void addCameraPicture(String deviceName, long time, byte[] jpeg) {
        synchronized (state) {
            State.Device d = state.devices.get(deviceName);
            if (d == null) throw new IllegalArgumentException("unknown device " + deviceName);
            State.Picture p = new State.Picture();
            p.time = time;
            p.path = state.addFile("camera", ".jpg", jpeg, "image/jpeg");
            d.pictures.add(p);
            d.pendingPictures = Math.max(0, d.pendingPictures - 1);
        }
    }

    /** Number of TakePicture requests the device has not answered yet. */
    public int pendingPictures(String deviceName) {
        synchronized (state) {
            State.Device d = state.devices.get(deviceName);
            return d == null ? 0 : d.pendingPictures;
        }
    }

    /** Sets when the device's data card expires (fee notices come from this). */
    public void setCardOverTime(String deviceName, long time) {
        synchronized (state) {
            state.devices.get(deviceName).cardOverTime = time;
        }
    }

    /** Marks an order paid: its devices' cards are extended by the order's years. False for an unknown or paid order. */
    public boolean markPaid(String orderNo) {
        synchronized (state) {
            return MyApi.markPaid(state, orderNo);
        }
    }

    /** Publishes a newer app version that My/AppUpgrade offers to older clients. */
    public void setUpgrade(int versionCode, String versionName, String content, boolean isMust, byte[] apk) {
        synchronized (state) {
            State.Upgrade u = new State.Upgrade();
            u.versionCode = versionCode;
            u.versionName = versionName;
            u.content = content;
            u.isMust = isMust;
            u.path = state.addFile("wokankan-" + versionName, ".apk", apk, "application/vnd.android.package-archive");
            u.md5 = State.md5(apk);
            u.time = System.currentTimeMillis();
            state.upgrade = u;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            String[] seg = path.replaceAll("/+$", "").split("/");
            String name = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
            String json;
            Req r = parse(ex);
            synchronized (state) {
                try {
                    Route route = routes.get(name);
                    if (route == null) throw new ApiError(404, "接口不存在：" + name);
                    if (!open.contains(name)) r.me = auth(r.token);
                    json = GSON.toJson(State.obj("code", OK, "message", "操作成功", "data", route.call(r)));
                } catch (ApiError e) {
                    json = GSON.toJson(State.obj("code", e.code, "message", e.getMessage(), "data", null));
                } catch (Exception e) {
                    e.printStackTrace();
                    json = GSON.toJson(State.obj("code", FAIL, "message", "服务器错误：" + e, "data", null));
                }
            }
            send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    State.Account auth(String token) {
        Object[] t = state.tokens.get(token);
        if (t == null || (Long) t[1] < System.currentTimeMillis()) throw new ApiError(TOKEN, "登录已过期，请重新登录");
        return (State.Account) t[0];
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        State.StoredFile f;
        synchronized (state) {
            f = state.files.get(URLDecoder.decode(name, "UTF-8"));
        }
        if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, f.type, f.bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.srv = this;
        r.s = state;
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = host == null ? url() : "http://" + host;
        String tok = ex.getRequestHeaders().getFirst("token");
        r.token = tok == null ? "" : tok.trim();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.startsWith("multipart/form-data")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.params);
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, List<String>> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename == null) {
                r.params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            } else {
                Part p = new Part();
                p.filename = filename;
                p.bytes = content;
                String type = "application/octet-stream";
                for (String line : head.split("\r\n"))
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                p.type = type;
                r.files.put(name, p);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
