// Stand-in for the app's backend, for runs and tests: the HTTP server (JDK com.sun.net.httpserver).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on the loopback address:
 * <ul>
 * <li>POST (or GET) /api/... - every api.ApiService and api.SpotApi endpoint, fields form-encoded,
 * multipart or in the query; answers {code, msg, data} with code "10000" on success, "1005" when
 * the call needs a login and has no valid token.</li>
 * <li>PUT /hy960/key, or /key with Host hy960.* or a host name endpoint - an OSS PutObject; the
 * object is stored and answered with 200 and an ETag.</li>
 * <li>GET /h5/... - small HTML pages; GET /key - a stored object, or a generated file for a
 * seeded path under /files/.</li>
 * </ul>
 * Start: {@code java server.StubServer [port]} (default 8960), or {@link #start(int)} in tests.
 */
public final class StubServer {
    static final String BUCKET = "hy960";
    static final Set<String> IMAGE_KEYS = Set.of("image", "image2", "image3", "image_hold", "repost_origin_image");
    /** Keys whose relative value the app uses as is (stream, download, spot video/web URLs). */
    static final Set<String> ABSOLUTE_KEYS = Set.of("hls_pull_url", "download_url", "url");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Routes.H> routes = Routes.table();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hy960-stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 = a free one) with the seed found by {@link Store#load()}. */
    public static StubServer start(int port) {
        return start(port, Store.load());
    }

    public static StubServer start(int port, Store store) {
        try {
            return new StubServer(port, store);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8960);
        System.out.println("hy960 stub server at " + s.baseUrl());
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            // The OSS SDK with an IP endpoint asks for "//key", which parses as an authority.
            if (ex.getRequestURI().getRawAuthority() != null) path = "/" + ex.getRequestURI().getRawAuthority() + path;
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            boolean bucketHost = host.startsWith(BUCKET + ".");
            if (path.startsWith("/api/") && !bucketHost) {
                api(ex, path, host);
            } else if ("PUT".equals(method)) {
                // The object is stored without checking the OSS request signature or a Content-MD5
                // header. Alibaba Cloud OSS checks both: it rejects an unsigned PutObject on a
                // bucket that is not public-write, and it rejects a body whose MD5 differs from
                // the Content-MD5 header. The ETag set below is the uppercase hex MD5 of the body,
                // which is the form OSS gives for a simple upload.
                byte[] body = ex.getRequestBody().readAllBytes();
                store.putFile(objectKey(path, bucketHost), body);
                ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
                ex.sendResponseHeaders(200, -1);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                if (path.startsWith("/h5/")) {
                    String html = H5.page(store, path);
                    send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                            (html == null ? H5.html("404", "页面不存在") : html).getBytes(StandardCharsets.UTF_8));
                } else {
                    // Any stored object is served to any caller without a signature check, unlike
                    // OSS on a private bucket. The Content-Type comes from the path's extension
                    // through contentType, whereas OSS returns the Content-Type that was stored
                    // with the object at upload.
                    byte[] b = store.file(objectKey(path, bucketHost));
                    if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
                    else send(ex, 200, contentType(path), b);
                }
            } else {
                send(ex, 405, "text/plain", "method not allowed".getBytes());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", envelope("500", String.valueOf(e), null).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The OSS object key: path style /hy960/key, or /key with Host hy960.* or a host name endpoint. */
    static String objectKey(String path, boolean bucketHost) {
        return !bucketHost && path.startsWith("/" + BUCKET + "/") ? path.substring(BUCKET.length() + 2) : Store.strip(path);
    }

    private void api(HttpExchange ex, String path, String host) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) multipart(body, b.group(1), p);
        else form(new String(body, StandardCharsets.UTF_8), p);

        store.calls.put(path, p);
        Routes.H h = routes.get(path);
        String out;
        int status = 200;
        if (h == null) {
            status = 404;
            out = envelope("404", "no such api: " + path, null);
        } else {
            String base = "http://" + (host.equals("null") ? "127.0.0.1:" + port() : host) + "/";
            synchronized (store) {
                try {
                    Object data = h.h(new Req(p, store, base));
                    out = envelope("10000", "success", walk(data == null ? new JSONObject() : data, base));
                } catch (Req.ApiError e) {
                    out = envelope(e.code, e.getMessage(), null);
                }
            }
        }
        send(ex, status, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    static String envelope(String code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * A deep copy of the answer in which a stored image path becomes a BaseImageBean
     * {image, w, h}, and a relative URL the app uses as is (h5 jump target, stream, download, spot
     * item url) becomes absolute on this server.
     * (liveClass rows keep their plain image strings.)
     */
    @SuppressWarnings("unchecked")
    static Object walk(Object v, String base) {
        if (v instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) v;
            JSONObject o = new JSONObject(true);
            for (Map.Entry<String, Object> e : m.entrySet()) {
                String k = e.getKey();
                Object x = e.getValue();
                if (IMAGE_KEYS.contains(k)) {
                    if (x instanceof String) x = image((String) x);
                } else if ("images".equals(k) && x instanceof List) {
                    JSONArray a = new JSONArray();
                    for (Object i : (List<Object>) x) a.add(i instanceof String ? image((String) i) : i);
                    x = a;
                } else if (!"liveClass".equals(k)) {
                    x = walk(x, base);
                }
                boolean url = ABSOLUTE_KEYS.contains(k) || "jump_content".equals(k) && "h5".equals(m.get("jump_type"));
                if (url && x instanceof String && ((String) x).startsWith("/")) x = base + ((String) x).substring(1);
                o.put(k, x);
            }
            return o;
        }
        if (v instanceof List) {
            JSONArray a = new JSONArray();
            for (Object x : (List<Object>) v) a.add(walk(x, base));
            return a;
        }
        return v;
    }

    static JSONObject image(String path) {
        JSONObject o = new JSONObject(true);
        o.put("image", path);
        o.put("w", 300);
        o.put("h", 300);
        return o;
    }

    // ---- request bodies ----

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts become fields; a file part is stored under upload/form/ and its field holds the path. */
    void multipart(byte[] body, String boundary, Map<String, String> p) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
            if (!n.find()) continue;
            byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
            if (f.find()) {
                String key = "upload/form/" + System.currentTimeMillis() + "_" + f.group(1);
                store.putFile(key, bytes);
                p.put(n.group(1), "/" + key);
            } else {
                p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- responses ----

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "aac": return "audio/aac";
            case "m4a": return "audio/mp4";
            case "mp4": return "video/mp4";
            case "pdf": return "application/pdf";
            case "json": return "application/json";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
