// Stand-in for the app's backend, for runs and tests: one API call's fields, the caller and small helpers.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The fields of one call (form, multipart or query), the store and the logged-in user if any. */
final class Req {
    /** An answer other than success: code and message go into the envelope. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Map<String, String> p;
    final Store st;
    final Long uid;
    /** "http://host:port/" as the caller addressed this server. */
    final String base;

    Req(Map<String, String> p, Store st, String base) {
        this.p = p;
        this.st = st;
        this.base = base;
        this.uid = st.userIdOf(p.get("token"));
    }

    static ApiError err(String code, String msg) {
        return new ApiError(code, msg);
    }

    /** The first of the keys that is present (aliases: camelCase and snake_case). */
    String s(String... keys) {
        for (String k : keys) if (p.get(k) != null) return p.get(k);
        return null;
    }

    String need(String key) {
        String v = s(key);
        if (v == null || v.isEmpty()) throw err("1001", "缺少参数 " + key);
        return v;
    }

    long l(String... keys) {
        String v = s(keys);
        try {
            return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw err("1001", "参数错误 " + keys[0]);
        }
    }

    int i(String... keys) {
        return (int) l(keys);
    }

    Double d(String... keys) {
        String v = s(keys);
        try {
            return v == null || v.isEmpty() ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The caller's user id; answers "1005" (logged out) when the call carries no valid token. */
    long me() {
        if (uid == null || st.user(uid) == null) throw err("1005", "请先登录");
        return uid;
    }

    boolean isMe(long userId) {
        return uid != null && uid == userId;
    }

    JSONObject meUser() {
        return st.user(me());
    }

    /** A JSON field (image, images, audio) as sent: parsed when it is JSON text, else the text. */
    Object json(String... keys) {
        String v = s(keys);
        if (v == null) return null;
        String t = v.trim();
        if (t.startsWith("{") || t.startsWith("[")) {
            try {
                return JSON.parse(t);
            } catch (RuntimeException e) {
                return v;
            }
        }
        return v;
    }

    /** One page of the list when the call sends page; pageSize (or pagesize) defaults to 20. */
    <T> List<T> page(List<T> all) {
        if (s("page") == null) return all;
        int page = Math.max(1, i("page"));
        int size = s("pageSize", "pagesize") == null ? 20 : Math.max(1, i("pageSize", "pagesize"));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Rows of a table matching the filter, newest (highest id) first. */
    List<JSONObject> newest(String table, Predicate<JSONObject> f) {
        List<JSONObject> l = st.where(table, f);
        l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("id")).reversed());
        return l;
    }

    static boolean has(JSONObject o, String key, String kw) {
        String v = o.getString(key);
        return v != null && v.contains(kw);
    }

    static <T> List<T> take(Collection<T> c, int n) {
        List<T> l = new ArrayList<>(c);
        return l.size() > n ? new ArrayList<>(l.subList(0, n)) : l;
    }
}
