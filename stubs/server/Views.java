// Stand-in for the app's backend, for runs and tests: stored rows shaped into the app's beans.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.function.Function;

/**
 * Turns stored rows into the JSON the app's beans parse (bean field names, snake_case), adding
 * the counts and flags that depend on the store and on the caller (is_follow, is_praise, ...).
 */
final class Views {
    private Views() {
    }

    /** Table holding the rows of a praise/comment/report origin. */
    static String tableOf(String origin) {
        switch (origin == null ? "" : origin) {
            case "article": return "articles";
            case "program": return "programs";
            case "proCollection": return "works";
            case "post": return "posts";
            case "mdComment": case "snsComment": return "comments";
            case "spot": return "spots";
            case "guide": return "guides";
            case "live": return "lives";
            case "gift": return "gifts";
            default: return origin;
        }
    }

    static JSONObject copy(JSONObject row, String... drop) {
        JSONObject o = new JSONObject(true);
        o.putAll(row);
        for (String k : drop) o.remove(k);
        return o;
    }

    static JSONArray list(List<JSONObject> rows, Function<JSONObject, JSONObject> view) {
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) a.add(view.apply(o));
        return a;
    }

    static int praises(Store st, String origin, long id) {
        return st.count("praises", x -> origin.equals(x.getString("origin")) && x.getLongValue("origin_id") == id);
    }

    static int praised(Req r, String origin, long id) {
        return r.uid != null && r.st.first("praises", x -> origin.equals(x.getString("origin"))
                && x.getLongValue("origin_id") == id && x.getLongValue("user_id") == r.uid) != null ? 1 : 0;
    }

    static int comments(Store st, String origin, long id) {
        return st.count("comments", x -> origin.equals(x.getString("origin")) && x.getLongValue("origin_id") == id);
    }

    static boolean follows(Store st, Long from, long to) {
        return from != null && st.first("follows", x -> x.getLongValue("user_id") == from && x.getLongValue("follow_id") == to) != null;
    }

    // ---- users ----

    /** BaseUserInfoBean of a user; a removed user shows as a placeholder. */
    static JSONObject user(Req r, long id) {
        JSONObject u = r.st.user(id);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("nickname", u == null ? "已注销" : u.getString("nickname"));
        if (u != null) for (String k : new String[]{"avatar", "sex", "identity", "profile"}) o.put(k, u.get(k));
        o.put("fans_count", r.st.count("follows", x -> x.getLongValue("follow_id") == id));
        o.put("is_follow", follows(r.st, r.uid, id) ? 1 : 0);
        return o;
    }

    /** UserInfoBean: the logged-in user's own record (no password). */
    static JSONObject userInfo(Req r, JSONObject u) {
        long id = u.getLongValue("id");
        JSONObject o = copy(u, "password", "token", "wx", "cancelled");
        o.putAll(user(r, id));
        o.put("follow_count", r.st.count("follows", x -> x.getLongValue("user_id") == id));
        o.put("praise_count", r.st.count("praises", x -> {
            JSONObject t = r.st.byId(tableOf(x.getString("origin")), x.getLongValue("origin_id"));
            return t != null && t.getLongValue("user_id") == id;
        }));
        o.putIfAbsent("verify", 0);
        o.put("yx_accid", "hy" + id); // the app reads the user id back as the account less its first 2 characters
        o.put("yx_token", "nim_token_" + id);
        return o;
    }

    // ---- albums, programs, articles ----

    static boolean ordered(Req r, String origin, long id) {
        return r.uid != null && r.st.first("orders", x -> x.getLongValue("user_id") == r.uid && x.getIntValue("status") == 1
                && origin.equals(x.getString("order_origin")) && x.getLongValue("order_origin_id") == id) != null;
    }

    /** 1 when the album is priced, not bought and not the caller's own. */
    static int needBuy(Req r, JSONObject work) {
        if (work == null || work.getDoubleValue("price") <= 0 || r.isMe(work.getLongValue("user_id"))) return 0;
        return ordered(r, "proCollection", work.getLongValue("id")) ? 0 : 1;
    }

    static JSONObject work(Req r, JSONObject w) {
        long id = w.getLongValue("id");
        JSONObject o = copy(w);
        o.put("user", user(r, w.getLongValue("user_id")));
        o.put("subscription_num", r.st.count("subscriptions", x -> x.getLongValue("pro_collection_id") == id));
        o.put("collections_num", r.st.count("programs", x -> x.getLongValue("pro_collection_id") == id));
        o.put("read_num_show", w.getIntValue("read_num"));
        return o;
    }

    static JSONObject workDetail(Req r, JSONObject w) {
        long id = w.getLongValue("id");
        JSONObject o = work(r, w);
        o.put("is_subscription", r.uid != null && r.st.first("subscriptions", x -> x.getLongValue("user_id") == r.uid
                && x.getLongValue("pro_collection_id") == id) != null ? 1 : 0);
        o.put("is_order", ordered(r, "proCollection", id) ? 1 : 0);
        o.put("need_buy", needBuy(r, w));
        o.put("comment_num", comments(r.st, "proCollection", id));
        return o;
    }

    static JSONObject program(Req r, JSONObject p) {
        long id = p.getLongValue("id");
        JSONObject o = copy(p, "content");
        o.put("praise_num", praises(r.st, "program", id));
        o.put("comment_num", comments(r.st, "program", id));
        o.put("need_buy", p.getIntValue("need_buy") == 1 ? needBuy(r, r.st.byId("works", p.getLongValue("pro_collection_id"))) : 0);
        o.put("read_num_show", p.getIntValue("read_num"));
        return o;
    }

    static JSONObject programDetail(Req r, JSONObject p) {
        JSONObject o = program(r, p);
        o.put("content_url", "/h5/program/" + p.getLongValue("id"));
        o.put("is_praise", praised(r, "program", p.getLongValue("id")));
        o.put("user", user(r, p.getLongValue("user_id")));
        return o;
    }

    static JSONObject article(Req r, JSONObject a) {
        long id = a.getLongValue("id");
        JSONObject o = copy(a, "content");
        o.put("user", user(r, a.getLongValue("user_id")));
        o.put("is_praise", praised(r, "article", id));
        o.put("praise_num", praises(r.st, "article", id));
        o.put("comment_num", comments(r.st, "article", id));
        o.put("read_num_show", a.getIntValue("read_num"));
        return o;
    }

    static JSONObject articleDetail(Req r, JSONObject a) {
        JSONObject o = article(r, a);
        o.put("content_url", "/h5/article/" + a.getLongValue("id"));
        return o;
    }

    // ---- community ----

    static JSONObject post(Req r, JSONObject p) {
        long id = p.getLongValue("id");
        JSONObject o = copy(p);
        o.put("item_type", "post");
        o.put("user", user(r, p.getLongValue("user_id")));
        o.put("comment_num", comments(r.st, "post", id));
        o.put("praise_num", praises(r.st, "post", id));
        o.put("is_praise", praised(r, "post", id));
        return o;
    }

    static JSONObject comment(Req r, JSONObject c) {
        long id = c.getLongValue("id");
        String kind = "post".equals(c.getString("origin")) ? "snsComment" : "mdComment";
        List<JSONObject> replies = r.st.where("replies", x -> x.getLongValue("md_comment_id") == id);
        JSONObject o = copy(c);
        o.put("user", user(r, c.getLongValue("user_id")));
        o.put("reply_num", replies.size());
        o.put("reply", list(Req.take(replies, 3), x -> reply(r, x)));
        o.put("praise_num", praises(r.st, kind, id));
        o.put("is_praise", praised(r, kind, id));
        return o;
    }

    static JSONObject reply(Req r, JSONObject x) {
        JSONObject o = copy(x);
        o.put("user", user(r, x.getLongValue("user_id")));
        return o;
    }

    static JSONObject member(Store st, long topicId, long userId) {
        return st.first("topic_users", x -> x.getLongValue("topic_id") == topicId && x.getLongValue("user_id") == userId);
    }

    static JSONObject circle(Req r, JSONObject c) {
        long id = c.getLongValue("id");
        JSONObject o = copy(c);
        o.put("join_num", r.st.count("topic_users", x -> x.getLongValue("topic_id") == id && x.getIntValue("status") == 1));
        o.put("post_num", r.st.count("posts", x -> x.getLongValue("topic_id") == id));
        JSONObject m = r.uid == null ? null : member(r.st, id, r.uid);
        o.put("is_join", m == null ? 0 : m.getIntValue("status") == 1 ? 2 : 1);
        return o;
    }

    static JSONObject circleDetail(Req r, JSONObject c) {
        JSONObject o = circle(r, c);
        JSONObject m = r.uid == null ? null : member(r.st, c.getLongValue("id"), r.uid);
        o.put("is_auth", m != null && m.getIntValue("status") == 1 && m.getIntValue("auth") > 0 ? 1 : 0);
        o.put("user", user(r, c.getLongValue("user_id")));
        return o;
    }

    // ---- spots, lives, guides ----

    static JSONObject spot(Req r, JSONObject s) {
        long id = s.getLongValue("id");
        JSONObject o = copy(s);
        o.put("is_follow", r.uid != null && r.st.first("spot_follows", x -> x.getLongValue("user_id") == r.uid
                && x.getLongValue("spot_id") == id) != null ? 1 : 0);
        o.put("sound", r.st.count("spot_items", x -> {
            JSONObject col = r.st.byId("spot_columns", x.getLongValue("column_id"));
            return col != null && col.getLongValue("spot_id") == id && col.getString("type").matches("sound|audio");
        }));
        return o;
    }

    static JSONObject live(Req r, JSONObject l) {
        JSONObject o = copy(l);
        o.put("user", user(r, l.getLongValue("user_id")));
        return o;
    }

    static JSONObject withUser(Req r, JSONObject row) {
        JSONObject o = copy(row);
        o.put("user", user(r, row.getLongValue("user_id")));
        return o;
    }

    /** Metres between two points (haversine). */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dl = Math.toRadians(lat2 - lat1), dn = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dl / 2) * Math.sin(dl / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dn / 2) * Math.sin(dn / 2);
        return (int) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
