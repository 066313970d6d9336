// Stand-in for the app's backend, for runs and tests: the one in-memory store, seeded from seed.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Tables of JSON rows (wire key names), singletons (config, version, cities), login sessions, SMS
 * codes and stored files. Every method is synchronized; the server handles each API call while
 * holding this object's lock.
 */
public final class Store {
    final Map<String, JSONArray> tables = new LinkedHashMap<>();
    final Map<String, JSONObject> singles = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** The fields of the last call to each API path, as the app sent them (e.g. its isChild flag). */
    public final Map<String, Map<String, String>> calls = new java.util.concurrent.ConcurrentHashMap<>();

    /** Seed from system property hy960.seed, else stubs/server/seed.json, else the class path. */
    public static Store load() {
        String prop = System.getProperty("hy960.seed");
        Path p = Paths.get(prop != null ? prop : "stubs/server/seed.json");
        try {
            if (Files.exists(p)) return new Store(Files.readString(p));
            try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
                if (in == null) throw new IllegalStateException("seed.json not found");
                return new Store(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Store(String seedJson) {
        JSONObject seed = JSON.parseObject(seedJson);
        for (String k : seed.keySet()) {
            Object v = seed.get(k);
            if (v instanceof JSONArray) tables.put(k, (JSONArray) v);
            else if (v instanceof JSONObject) singles.put(k, (JSONObject) v);
        }
        for (JSONObject u : rows("users")) if (u.containsKey("token")) sessions.put(u.getString("token"), u.getLongValue("id"));
    }

    // ---- tables ----

    public synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JSONArray());
    }

    public synchronized List<JSONObject> rows(String table) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : table(table)) out.add((JSONObject) o);
        return out;
    }

    public synchronized List<JSONObject> where(String table, Predicate<JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows(table)) if (f.test(o)) out.add(o);
        return out;
    }

    public synchronized JSONObject first(String table, Predicate<JSONObject> f) {
        for (JSONObject o : rows(table)) if (f.test(o)) return o;
        return null;
    }

    public synchronized JSONObject byId(String table, long id) {
        return first(table, o -> o.getLongValue("id") == id);
    }

    /** The newest row of a table (tests: "what was stored"). */
    public synchronized JSONObject last(String table) {
        JSONArray t = table(table);
        return t.isEmpty() ? null : t.getJSONObject(t.size() - 1);
    }

    /** Adds a row, giving it the next id and a create_time when it has none. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        if (!row.containsKey("id")) {
            long max = 0;
            for (JSONObject o : rows(table)) max = Math.max(max, o.getLongValue("id"));
            row.put("id", max + 1);
        }
        row.putIfAbsent("create_time", now());
        table(table).add(row);
        return row;
    }

    public synchronized int delete(String table, Predicate<JSONObject> f) {
        int n = 0;
        for (JSONObject o : rows(table)) if (f.test(o)) { table(table).remove(o); n++; }
        return n;
    }

    public synchronized JSONObject single(String name) {
        return singles.computeIfAbsent(name, k -> new JSONObject());
    }

    public synchronized int count(String table, Predicate<JSONObject> f) {
        return where(table, f).size();
    }

    // ---- users, sessions, sms ----

    public synchronized JSONObject user(long id) {
        return byId("users", id);
    }

    /** Starts a session for the user and returns its token. */
    public synchronized String login(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public synchronized Long userIdOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized void logoutAll(long userId) {
        sessions.values().removeIf(v -> v == userId);
    }

    /** Makes, keeps and returns a new 6-digit code for the mobile. */
    public synchronized String newSmsCode(String mobile) {
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        sms.put(mobile, code);
        return code;
    }

    /** The last code sent to the mobile (tests read it), or null. */
    public synchronized String smsCode(String mobile) {
        return sms.get(mobile);
    }

    synchronized boolean useSmsCode(String mobile, String code) {
        if (code == null || !code.equals(sms.get(mobile))) return false;
        sms.remove(mobile);
        return true;
    }

    /** Marks an order paid (what the payment provider's callback would do); tests call it. */
    public synchronized JSONObject payOrder(long orderId) {
        JSONObject o = byId("orders", orderId);
        if (o != null) {
            o.put("status", 1);
            o.put("pay_time", now());
        }
        return o;
    }

    // ---- files (OSS objects and seeded files) ----

    public synchronized void putFile(String key, byte[] data) {
        files.put(strip(key), data);
    }

    /** A stored object, or a small generated file for a seeded path under files/, or null. */
    public synchronized byte[] file(String key) {
        key = strip(key);
        byte[] b = files.get(key);
        return b != null || !key.startsWith("files/") ? b : generate(key);
    }

    static String strip(String key) {
        while (key.startsWith("/")) key = key.substring(1);
        return key;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAHUlEQVR4XmN4EWtPEmLAFMKPRjUQg0Y1EINorwEA7t6EEBpLvU4AAAAASUVORK5CYII=";

    /** png/jpg: a 16x16 image; wav/mp3/aac/m4a: one second of silent WAV; pdf: a one-page book; apk: a zip. */
    static byte[] generate(String key) {
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "gif": case "webp":
                return Base64.getDecoder().decode(PNG);
            case "wav": case "mp3": case "aac": case "m4a": {
                int n = 8000;
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                o.writeBytes("RIFF".getBytes());
                le(o, 36 + n, 4);
                o.writeBytes("WAVEfmt ".getBytes());
                le(o, 16, 4); le(o, 1, 2); le(o, 1, 2); le(o, 8000, 4); le(o, 8000, 4); le(o, 1, 2); le(o, 8, 2);
                o.writeBytes("data".getBytes());
                le(o, n, 4);
                for (int i = 0; i < n; i++) o.write(128);
                return o.toByteArray();
            }
            case "pdf": return pdf(key);
            case "apk": { // a zip archive with an empty manifest: a placeholder, not an installable app
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                try (ZipOutputStream z = new ZipOutputStream(o)) {
                    z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return o.toByteArray();
            }
            case "mp4": // a bare ftyp box: a placeholder, not a playable video
                return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            default: return null;
        }
    }

    private static void le(ByteArrayOutputStream o, int v, int bytes) {
        for (int i = 0; i < bytes; i++) o.write((v >> (8 * i)) & 0xff);
    }

    private static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 40 700 Td (hy960 " + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
