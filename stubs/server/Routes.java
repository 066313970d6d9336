// Stand-in for the app's backend, for runs and tests: every api.ApiService endpoint, answered from the store.
package server;

import static server.Req.err;
import static server.Req.has;
import static server.Req.take;
import static server.Views.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/** Path -> handler for api.ApiService. A handler returns the envelope's data. */
final class Routes {
    interface H {
        Object h(Req r);
    }

    private Routes() {
    }

    static final String NO_TIME = "0000-00-00 00:00:00";

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** The page of rows, each shaped by view. */
    static JSONArray pv(Req r, List<JSONObject> rows, Function<JSONObject, JSONObject> view) {
        return list(r.page(rows), view);
    }

    static JSONObject row(Req r, String table, String... idKeys) {
        JSONObject o = r.st.byId(table, r.l(idKeys));
        if (o == null) throw err("1004", "内容不存在");
        return o;
    }

    /** The row, which must belong to the caller. */
    static JSONObject own(Req r, String table, String... idKeys) {
        long me = r.me();
        JSONObject o = row(r, table, idKeys);
        if (o.getLongValue("user_id") != me) throw err("1003", "无权操作");
        return o;
    }

    /** A row in the class, in one of its child classes, or any row for class 0. */
    static boolean inClass(Store st, JSONObject row, long classId) {
        long c = row.getLongValue("class_id");
        if (classId == 0 || c == classId) return true;
        JSONObject cl = st.byId("classes", c);
        return cl != null && cl.getLongValue("parent_id") == classId;
    }

    static Predicate<JSONObject> by(String key, long v) {
        return x -> x.getLongValue(key) == v;
    }

    static JSONObject set(JSONObject row, Req r, String... keys) {
        for (String k : keys) if (r.s(k) != null) row.put(k, r.json(k));
        return row;
    }

    static JSONObject tabChild(Req r, JSONObject c) {
        JSONObject o = copy(c);
        o.put("proCollection", list(take(r.newest("works", x -> x.getIntValue("status") == 1 && inClass(r.st, x, c.getLongValue("id"))), 3), x -> work(r, x)));
        return o;
    }

    static List<JSONObject> children(Store st, long parent) {
        return st.where("classes", by("parent_id", parent));
    }

    /** Albums of a user: all of them for the owner, approved ones for others. */
    static List<JSONObject> works(Req r, long userId) {
        return r.newest("works", x -> x.getLongValue("user_id") == userId && (r.isMe(userId) || x.getIntValue("status") == 1));
    }

    static List<JSONObject> joined(Req r, long userId, boolean managed) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : r.st.where("topic_users", x -> x.getLongValue("user_id") == userId && x.getIntValue("status") == 1
                && (!managed || x.getIntValue("auth") > 0))) {
            JSONObject c = r.st.byId("topics", m.getLongValue("topic_id"));
            if (c != null) out.add(c);
        }
        return out;
    }

    static JSONObject memberOf(Req r, long topicId) {
        JSONObject m = member(r.st, topicId, r.me());
        if (m == null || m.getIntValue("status") != 1) throw err("1003", "请先加入圈子");
        return m;
    }

    static JSONObject manager(Req r, long topicId) {
        JSONObject m = memberOf(r, topicId);
        if (m.getIntValue("auth") < 1) throw err("1003", "无权操作");
        return m;
    }

    static JSONObject login(Req r, JSONObject u, int reg) {
        if (u.getIntValue("cancelled") == 1) throw err("1003", "账号已注销");
        if (r.s("clientId") != null) u.put("client_id", r.s("clientId"));
        String token = r.st.login(u.getLongValue("id"));
        return obj("is_reg", reg, "token", token, "user", userInfo(r, u));
    }

    static JSONObject newUser(Req r, String mobile, String nickname) {
        return r.st.insert("users", obj("mobile", mobile, "nickname", nickname, "avatar", "/files/avatar/default.png",
                "sex", 0, "identity", 0, "verify", 0, "profile", "", "birthday", "", "keywords", "", "password", ""));
    }

    static JSONObject praise(Req r) {
        long me = r.me();
        String origin = r.need("origin");
        long id = r.l("originId");
        if (r.st.byId(tableOf(origin), id) == null) throw err("1004", "内容不存在");
        if (praised(r, origin, id) == 0) r.st.insert("praises", obj("user_id", me, "origin", origin, "origin_id", id));
        return obj("praise_num", praises(r.st, origin, id));
    }

    static JSONObject comment(Req r, String origin, long originId) {
        long me = r.me();
        if (r.st.byId(tableOf(origin), originId) == null) throw err("1004", "内容不存在");
        String content = r.need("content");
        return Views.comment(r, r.st.insert("comments", obj("origin", origin, "origin_id", originId, "user_id", me, "content", content)));
    }

    static JSONObject reply(Req r, String idKey) {
        long me = r.me();
        JSONObject c = row(r, "comments", idKey);
        JSONObject x = r.st.insert("replies", obj("md_comment_id", c.getLongValue("id"), "user_id", me,
                "to_user", r.s("toUser") == null ? c.getLongValue("user_id") : r.l("toUser"), "content", r.need("content")));
        return Views.reply(r, x);
    }

    static List<JSONObject> replies(Req r, String idKey) {
        long id = r.l(idKey);
        return r.st.where("replies", by("md_comment_id", id));
    }

    static JSONObject subscribe(Req r, boolean on) {
        long me = r.me();
        long id = row(r, "works", "proCollectionId").getLongValue("id");
        r.st.delete("subscriptions", x -> x.getLongValue("user_id") == me && x.getLongValue("pro_collection_id") == id);
        if (on) r.st.insert("subscriptions", obj("user_id", me, "pro_collection_id", id));
        return obj("is_subscription", on ? 1 : 0);
    }

    static JSONObject follow(Req r, boolean on) {
        long me = r.me();
        long id = r.l("userId");
        if (r.st.user(id) == null) throw err("1004", "用户不存在");
        if (id == me) throw err("1001", "不能关注自己");
        r.st.delete("follows", x -> x.getLongValue("user_id") == me && x.getLongValue("follow_id") == id);
        if (on) r.st.insert("follows", obj("user_id", me, "follow_id", id));
        return obj("is_follow", on ? 1 : 0);
    }

    /** RecordBean of an order; user is the other party. */
    static JSONObject record(Req r, JSONObject o, String party) {
        JSONObject v = copy(o);
        v.put("user", user(r, o.getLongValue(party)));
        return v;
    }

    static List<JSONObject> income(Req r, long withdrawId) {
        long me = r.me();
        return r.newest("orders", x -> x.getLongValue("to_user") == me && x.getIntValue("status") == 1
                && x.getLongValue("withdraw_id") == withdrawId);
    }

    /** The caller's paid income of the current month, withdrawn or not. */
    static List<JSONObject> thisMonth(Req r) {
        long me = r.me();
        String month = Store.now().substring(0, 7);
        return r.newest("orders", x -> x.getLongValue("to_user") == me && x.getIntValue("status") == 1
                && String.valueOf(x.get("pay_time")).startsWith(month));
    }

    static String sum(List<JSONObject> l, String key) {
        double s = 0;
        for (JSONObject o : l) s += o.getDoubleValue(key);
        return String.format("%.2f", s);
    }

    /** The caller's live channel (one per anchor), or null. */
    static JSONObject channel(Req r) {
        long me = r.me();
        return r.st.first("lives", by("user_id", me));
    }

    static JSONObject anchorChannel(Req r) {
        JSONObject u = r.meUser();
        if (u.getIntValue("identity") == 0) throw err("1003", "请先完成主播认证");
        JSONObject c = channel(r);
        if (c == null) c = r.st.insert("lives", obj("user_id", u.getLongValue("id"), "status", 0, "room_id", "",
                "appoint_time", NO_TIME, "onlineusercount", 0));
        set(c, r, "class_id", "name", "image", "topic", "notice");
        return c;
    }

    /** Ends the caller's live or booking; a live that ran becomes a live record. */
    static JSONObject endLive(Req r) {
        JSONObject c = channel(r);
        if (c == null) throw err("1004", "没有直播间");
        if (c.getIntValue("status") == 1) {
            long start = c.getLongValue("start_ms");
            long secs = start > 0 ? Math.max(1, (System.currentTimeMillis() - start) / 1000) : 0;
            r.st.insert("live_records", obj("user_id", c.get("user_id"), "name", c.get("name"), "image", c.get("image"),
                    "topic", c.get("topic"), "class_id", c.get("class_id"), "live_time", c.get("live_time"),
                    "time_limit", String.valueOf(secs * 1000), "audio_address", "/files/live/record_" + c.get("id") + ".wav"));
        }
        c.put("status", 0);
        c.put("room_id", "");
        c.put("appoint_time", NO_TIME);
        return c;
    }

    static JSONObject atme(Req r, JSONObject from, String content, String type, long originId, String originContent) {
        return obj("content", content, "create_time", from.get("create_time"), "origin_type", type,
                "origin_id", String.valueOf(originId), "origin_content", originContent,
                "user_id", from.getString("user_id"), "user", user(r, from.getLongValue("user_id")));
    }

    static String text(JSONObject o) {
        return o == null ? "" : o.getString(o.containsKey("name") ? "name" : "content");
    }

    /** The caller's messages of one kind: comment, praise, reply or system. */
    static JSONArray messages(Req r, String type) {
        long me = r.me();
        JSONArray a = new JSONArray();
        switch (type) {
            case "comment":
                for (JSONObject c : r.newest("comments", x -> x.getLongValue("user_id") != me)) {
                    JSONObject t = r.st.byId(tableOf(c.getString("origin")), c.getLongValue("origin_id"));
                    if (t != null && t.getLongValue("user_id") == me)
                        a.add(atme(r, c, c.getString("content"), c.getString("origin"), c.getLongValue("origin_id"), text(t)));
                }
                break;
            case "praise":
                for (JSONObject p : r.newest("praises", x -> x.getLongValue("user_id") != me)) {
                    JSONObject t = r.st.byId(tableOf(p.getString("origin")), p.getLongValue("origin_id"));
                    if (t != null && t.getLongValue("user_id") == me)
                        a.add(atme(r, p, "赞了你", p.getString("origin"), p.getLongValue("origin_id"), text(t)));
                }
                break;
            case "reply":
                for (JSONObject x : r.newest("replies", x -> x.getLongValue("to_user") == me && x.getLongValue("user_id") != me)) {
                    JSONObject c = r.st.byId("comments", x.getLongValue("md_comment_id"));
                    if (c != null) a.add(atme(r, x, x.getString("content"),
                            "post".equals(c.getString("origin")) ? "snsComment" : "mdComment", c.getLongValue("id"), c.getString("content")));
                }
                break;
            default:
                for (JSONObject n : r.newest("notices", x -> x.getLongValue("user_id") == 0 || x.getLongValue("user_id") == me)) {
                    JSONObject v = copy(n);
                    v.put("user", user(r, n.getLongValue("from_user")));
                    a.add(v);
                }
        }
        return a;
    }

    static Object search(Req r) {
        String type = r.s("searchType") == null ? "all" : r.s("searchType");
        String kw = r.s("searchKeyword") == null ? "" : r.s("searchKeyword");
        if ("all".equals(type)) {
            JSONObject o = new JSONObject(true);
            for (String t : new String[]{"article", "proCollection", "live", "snsTopic", "user"}) o.put(t, take(found(r, t, kw), 10));
            return o;
        }
        return r.page(found(r, type, kw));
    }

    static JSONArray found(Req r, String type, String kw) {
        switch (type) {
            case "article":
                return list(r.newest("articles", x -> has(x, "name", kw) || has(x, "content", kw)), x -> article(r, x));
            case "proCollection":
                return list(r.newest("works", x -> x.getIntValue("status") == 1 && (has(x, "name", kw) || has(x, "description", kw)
                        || has(x, "keywords", kw))), x -> work(r, x));
            case "live":
                return list(r.newest("lives", x -> x.getIntValue("status") != 0 && (has(x, "name", kw) || has(x, "topic", kw))), x -> live(r, x));
            case "snsTopic":
                return list(r.newest("topics", x -> has(x, "name", kw) || has(x, "description", kw)), x -> circle(r, x));
            case "user":
                return list(r.st.where("users", x -> x.getIntValue("cancelled") == 0 && has(x, "nickname", kw)), x -> user(r, x.getLongValue("id")));
            default:
                throw err("1001", "未知的搜索类型");
        }
    }

    static JSONObject indexItem(Req r, JSONObject it) {
        String origin = it.getString("origin");
        JSONObject o = copy(it);
        if (origin == null || origin.isEmpty()) return o;
        JSONObject t = r.st.byId(tableOf(origin), it.getLongValue("origin_id"));
        if (t == null) return null;
        o.put(origin, "article".equals(origin) ? article(r, t) : "spot".equals(origin) ? spot(r, t) : work(r, t));
        return o;
    }

    static JSONObject guideColl(Req r, JSONObject g) {
        JSONObject o = withUser(r, g);
        Double lat = r.d("latitude"), lng = r.d("longitude");
        if (lat != null && lng != null && (lat != 0 || lng != 0) && g.containsKey("latitude"))
            o.put("distance", distance(lat, lng, g.getDoubleValue("latitude"), g.getDoubleValue("longitude")));
        return o;
    }

    static Map<String, H> table() {
        Map<String, H> m = new HashMap<>();

        // ---- account ----
        m.put("/api/v1/user/sendSms", r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw err("1001", "手机号格式不正确");
            String code = r.st.newSmsCode(mobile);
            // The code is printed to stdout and returned in the answer rather than sent by SMS.
            // The login/mobile, update/mobile and update/password calls then check it through
            // useSmsCode.
            System.out.println("[hy960 stub] sms code for " + mobile + ": " + code);
            return obj("mobile", mobile, "sms_code", code);
        });
        m.put("/api/v1/user/login/mobile", r -> {
            String mobile = r.need("mobile");
            if (!r.st.useSmsCode(mobile, r.s("pwd"))) throw err("1001", "验证码错误");
            JSONObject u = r.st.first("users", x -> mobile.equals(x.getString("mobile")));
            return u != null ? login(r, u, 0) : login(r, newUser(r, mobile, "听友" + mobile.substring(7)), 1);
        });
        m.put("/api/v1/user/login/password", r -> {
            String mobile = r.need("mobile"), pw = r.need("password");
            JSONObject u = r.st.first("users", x -> mobile.equals(x.getString("mobile")));
            if (u == null || !pw.equals(u.getString("password"))) throw err("1002", "手机号或密码错误");
            return login(r, u, 0);
        });
        m.put("/api/v1/user/login/wechat", r -> {
            String code = r.need("wxCode");
            // The wxCode itself is kept as the account key. WeChat sign-in codes are single-use
            // and are exchanged for an openid, so here a user is found again only when the same
            // code is sent.
            JSONObject u = r.st.first("users", x -> code.equals(x.getString("wx")));
            if (u != null) return login(r, u, 0);
            u = newUser(r, "", "微信用户");
            u.put("wx", code);
            return login(r, u, 1);
        });
        m.put("/api/v1/user/myinfo", r -> userInfo(r, r.meUser()));
        m.put("/api/v1/user/info", r -> {
            JSONObject u = row(r, "users", "userId");
            long id = u.getLongValue("id");
            JSONObject o = user(r, id);
            for (String k : new String[]{"birthday", "keywords", "profile"}) o.put(k, u.getString(k));
            o.put("follow_count", r.st.count("follows", by("user_id", id)));
            JSONArray subs = new JSONArray();
            for (JSONObject s : r.newest("subscriptions", by("user_id", id))) {
                JSONObject w = r.st.byId("works", s.getLongValue("pro_collection_id"));
                if (w != null) subs.add(work(r, w));
            }
            o.put("subscription", subs);
            o.put("topic", list(joined(r, id, false), x -> circle(r, x)));
            return o;
        });
        m.put("/api/v1/user/update/mobile", r -> {
            JSONObject u = r.meUser();
            String mobile = r.need("mobile");
            if (!r.st.useSmsCode(mobile, r.s("pwd"))) throw err("1001", "验证码错误");
            if (r.st.first("users", x -> mobile.equals(x.getString("mobile")) && x != u) != null) throw err("1006", "手机号已被使用");
            u.put("mobile", mobile);
            return userInfo(r, u);
        });
        m.put("/api/v1/user/update/info", r -> {
            JSONObject u = set(r.meUser(), r, "nickname", "avatar", "keywords", "birthday", "profile");
            if (r.s("sex") != null) u.put("sex", r.i("sex"));
            return userInfo(r, u);
        });
        m.put("/api/v1/user/update/password", r -> {
            JSONObject u = r.meUser();
            if (!r.st.useSmsCode(u.getString("mobile"), r.s("pwd"))) throw err("1001", "验证码错误");
            if (r.need("password").length() < 6) throw err("1001", "密码至少6位");
            u.put("password", r.s("password"));
            return obj("id", u.get("id"));
        });
        m.put("/api/v1/version", r -> r.st.single("version"));
        m.put("/api/v1/sys/userCancel", r -> {
            JSONObject u = r.meUser();
            u.put("cancelled", 1);
            r.st.logoutAll(u.getLongValue("id"));
            return "账号已注销";
        });

        // ---- home, classes, config ----
        m.put("/api/v2/sys/config", r -> {
            JSONObject c = copy(r.st.single("config"));
            c.put("indexClass", list(children(r.st, 0), Views::copy));
            return c;
        });
        m.put("/api/v1/index", r -> {
            JSONObject o = new JSONObject(true);
            o.put("banner", r.i("page") <= 1 ? list(r.st.where("banners", by("class_id", 0)), Views::copy) : new JSONArray());
            JSONArray items = pv(r, r.st.rows("index"), x -> indexItem(r, x));
            items.removeIf(Objects::isNull);
            o.put("list", items);
            return o;
        });
        m.put("/api/v1/class/list", r -> {
            JSONObject o = new JSONObject(true);
            for (String type : new String[]{"article", "live", "program"}) {
                JSONArray parents = new JSONArray();
                for (JSONObject p : children(r.st, 0)) {
                    List<JSONObject> ch = r.st.where("classes", x -> x.getLongValue("parent_id") == p.getLongValue("id") && type.equals(x.getString("type")));
                    if (!ch.isEmpty()) parents.add(obj("id", p.get("id"), "name", p.get("name"), "child", list(ch, Views::copy)));
                }
                o.put(type, parents);
            }
            return o;
        });
        m.put("/api/v1/class/childList", r -> list(children(r.st, r.l("classId")), x -> tabChild(r, x)));
        m.put("/api/v2/class/childList", r -> list(children(r.st, r.l("classId")), Views::copy));
        m.put("/api/v1/class/articleList", r -> {
            long cid = r.l("classId");
            JSONObject o = new JSONObject(true);
            o.put("banner", r.i("page") <= 1 ? list(r.st.where("banners", x -> cid != 0 && x.getLongValue("class_id") == cid), Views::copy) : new JSONArray());
            o.put("list", pv(r, r.newest("articles", x -> inClass(r.st, x, cid)), x -> article(r, x)));
            return o;
        });
        m.put("/api/v1/class/proCollectionList", r -> pv(r, r.newest("works", x -> x.getIntValue("status") == 1
                && inClass(r.st, x, r.l("classId"))), x -> work(r, x)));
        m.put("/api/v2/class/wlList", r -> {
            long cid = r.l("classId");
            return obj("proCollection", pv(r, r.newest("works", x -> x.getIntValue("status") == 1 && inClass(r.st, x, cid)), x -> work(r, x)),
                    "article", pv(r, r.newest("articles", x -> inClass(r.st, x, cid)), x -> article(r, x)),
                    "ebook", pv(r, r.newest("ebooks", x -> inClass(r.st, x, cid)), x -> withUser(r, x)));
        });
        m.put("/api/v1/class/guideCollectionList", r -> {
            JSONArray a = list(r.st.where("guide_collections", x -> inClass(r.st, x, r.l("classId"))), x -> guideColl(r, x));
            a.sort(Comparator.comparingInt(x -> ((JSONObject) x).getIntValue("distance")));
            return r.page(a);
        });
        m.put("/api/v1/sys/keywords", r -> r.st.rows("keywords"));
        m.put("/api/v1/search/hot", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject w : r.st.rows("hot_words")) a.add(w.getString("word"));
            return a;
        });
        m.put("/api/v1/search", Routes::search);
        m.put("/api/v1/sys/questions", r -> r.st.rows("questions"));
        m.put("/api/v1/sys/gifts", r -> r.st.rows("gifts"));
        m.put("/api/v1/sys/playerAd", r -> r.st.rows("player_ads"));
        m.put("/api/v1/sys/playerAd/click", r -> {
            JSONObject ad = row(r, "player_ads", "id");
            ad.put("clicks", ad.getIntValue("clicks") + 1);
            return obj("clicks", ad.get("clicks"));
        });
        m.put("/api/v1/sys/feedback", r -> r.st.insert("feedback", obj("user_id", r.uid == null ? 0 : r.uid,
                "content", r.need("content"), "image", r.s("image"), "mobile", r.s("mobile"))));
        m.put("/api/v1/sys/tipoff", r -> r.st.insert("reports", obj("user_id", r.uid == null ? 0 : r.uid,
                "origin", r.need("origin"), "origin_id", r.l("originId"))));

        // ---- articles, albums, programs, guides ----
        m.put("/api/v1/article/content", r -> {
            JSONObject a = row(r, "articles", "articleId");
            a.put("read_num", a.getIntValue("read_num") + 1);
            return articleDetail(r, a);
        });
        m.put("/api/v1/article/player", r -> articleDetail(r, row(r, "articles", "articleId")));
        m.put("/api/v1/article/recommend", r -> {
            JSONObject a = row(r, "articles", "articleId");
            List<JSONObject> l = r.newest("articles", x -> x != a);
            l.sort(Comparator.comparingInt(x -> x.getLongValue("class_id") == a.getLongValue("class_id") ? 0 : 1));
            return pv(r, l, x -> article(r, x));
        });
        m.put("/api/v1/proCollection/info", r -> {
            JSONObject w = row(r, "works", "proCollectionId");
            w.put("read_num", w.getIntValue("read_num") + 1);
            return workDetail(r, w);
        });
        m.put("/api/v1/program/list", r -> {
            List<JSONObject> l = r.st.where("programs", by("pro_collection_id", r.l("proCollectionId")));
            if ("desc".equalsIgnoreCase(r.s("sort"))) Collections.reverse(l);
            return pv(r, l, x -> program(r, x));
        });
        m.put("/api/v1/program/listAll", r -> list(r.st.where("programs", by("pro_collection_id", r.l("proCollectionId"))), x -> program(r, x)));
        m.put("/api/v1/program/content", r -> programDetail(r, row(r, "programs", "programId")));
        m.put("/api/v1/program/audioAddress", r -> {
            JSONObject p = row(r, "programs", "programId");
            if (program(r, p).getIntValue("need_buy") == 1) throw err("1007", "请先购买专辑");
            p.put("read_num", p.getIntValue("read_num") + 1);
            return obj("program_audio_address", p.getString("audio_address"), "ad_audio_address", p.get("ad"));
        });
        m.put("/api/v1/program/player", r -> {
            JSONObject p = row(r, "programs", "programId");
            JSONObject o = programDetail(r, p);
            JSONObject w = r.st.byId("works", p.getLongValue("pro_collection_id"));
            if (w != null) {
                o.put("proCollection", workDetail(r, w));
                o.put("recommend", list(take(r.newest("works", x -> x != w && x.getIntValue("status") == 1
                        && x.getLongValue("class_id") == w.getLongValue("class_id")), 4), x -> work(r, x)));
            }
            return o;
        });
        m.put("/api/v1/guideCollection/info", r -> guideColl(r, row(r, "guide_collections", "guideCollectionId")));
        m.put("/api/v1/guide/list", r -> pv(r, r.st.where("guides", by("guide_collection_id", r.l("guideCollectionId"))), Views::copy));
        m.put("/api/v1/guide/content", r -> {
            JSONObject g = row(r, "guides", "guideId");
            JSONObject o = copy(g, "content");
            o.put("content_url", "/h5/pcaitem/" + g.get("id"));
            o.put("user", user(r, g.getLongValue("user_id")));
            return o;
        });

        // ---- user content lists ----
        m.put("/api/v1/user/proCollection", r -> pv(r, works(r, r.l("userId")), x -> work(r, x)));
        m.put("/api/v1/user/program", r -> {
            long id = r.l("userId");
            return obj("proCollection", list(works(r, id), x -> work(r, x)),
                    "live", list(r.st.where("lives", x -> x.getLongValue("user_id") == id && x.getIntValue("status") != 0), x -> live(r, x)));
        });
        m.put("/api/v1/user/post", r -> pv(r, r.newest("posts", by("user_id", r.l("userId"))), x -> post(r, x)));
        m.put("/api/v1/user/article", r -> pv(r, r.newest("articles", by("user_id", r.l("userId"))), x -> article(r, x)));
        m.put("/api/v1/user/liveRecord", r -> {
            long id = r.l("userId");
            if (r.s("page") != null) return pv(r, r.newest("lives", x -> x.getLongValue("user_id") == id && x.getIntValue("status") != 0), x -> live(r, x));
            return list(r.newest("live_records", by("user_id", id)), x -> withUser(r, x));
        });
        m.put("/api/v1/user/topic", r -> pv(r, joined(r, r.l("userId"), false), x -> circle(r, x)));
        m.put("/api/v1/user/fans/list", r -> pv(r, r.newest("follows", by("follow_id", r.l("userId"))), x -> user(r, x.getLongValue("user_id"))));
        m.put("/api/v1/user/follow/list", r -> pv(r, r.newest("follows", by("user_id", r.l("userId"))), x -> user(r, x.getLongValue("follow_id"))));
        H subscribed = r -> {
            long id = r.p.containsKey("userId") ? r.l("userId") : r.me();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject s : r.newest("subscriptions", by("user_id", id))) {
                JSONObject w = r.st.byId("works", s.getLongValue("pro_collection_id"));
                if (w != null) l.add(w);
            }
            return pv(r, l, x -> work(r, x));
        };
        m.put("/api/v1/user/subscription", subscribed);
        m.put("/api/v1/user/subscription/proCollection", r -> {
            r.p.remove("userId");
            return subscribed.h(r);
        });
        m.put("/api/v1/user/order/proCollection", r -> {
            long me = r.me();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : r.newest("orders", x -> x.getLongValue("user_id") == me && x.getIntValue("status") == 1
                    && "proCollection".equals(x.getString("order_origin")))) {
                JSONObject w = r.st.byId("works", o.getLongValue("order_origin_id"));
                if (w != null && !l.contains(w)) l.add(w);
            }
            return pv(r, l, x -> work(r, x));
        });

        // ---- follow, praise, comment, reply, subscribe ----
        m.put("/api/v1/user/follow/send", r -> follow(r, true));
        m.put("/api/v1/user/follow/remove", r -> follow(r, false));
        m.put("/api/v1/sns/praise/send", Routes::praise);
        m.put("/api/v1/md/praise/send", Routes::praise);
        m.put("/api/v1/md/subscription/send", r -> subscribe(r, true));
        m.put("/api/v1/md/subscription/remove", r -> subscribe(r, false));
        m.put("/api/v1/md/comment/send", r -> comment(r, r.need("origin"), r.l("originId")));
        m.put("/api/v1/md/comment/list", r -> pv(r, r.newest("comments", x -> r.need("origin").equals(x.getString("origin"))
                && x.getLongValue("origin_id") == r.l("originId")), x -> Views.comment(r, x)));
        m.put("/api/v1/md/comment/detail", r -> Views.comment(r, row(r, "comments", "mdCommentId")));
        m.put("/api/v1/md/reply/send", r -> reply(r, "mdCommentId"));
        m.put("/api/v1/md/reply/list", r -> pv(r, replies(r, "mdCommentId"), x -> Views.reply(r, x)));
        m.put("/api/v1/sns/comment/send", r -> comment(r, "post", r.l("postId")));
        m.put("/api/v1/sns/comment/list", r -> pv(r, r.newest("comments", x -> "post".equals(x.getString("origin"))
                && x.getLongValue("origin_id") == r.l("postId")), x -> Views.comment(r, x)));
        m.put("/api/v1/sns/comment/detail", r -> Views.comment(r, row(r, "comments", "snsCommentId")));
        m.put("/api/v1/sns/reply/send", r -> reply(r, "snsCommentId"));
        m.put("/api/v1/sns/reply/list", r -> pv(r, replies(r, "snsCommentId"), x -> Views.reply(r, x)));

        // ---- circles and posts ----
        m.put("/api/v1/sns/post/send", r -> {
            long me = r.me();
            long tid = row(r, "topics", "topicId").getLongValue("id");
            memberOf(r, tid);
            return post(r, r.st.insert("posts", obj("topic_id", tid, "user_id", me, "content", r.s("content"),
                    "images", r.s("images") == null ? new JSONArray() : r.json("images"), "audio_address", r.json("audioAddress"))));
        });
        m.put("/api/v1/sns/repost/send", r -> {
            long me = r.me();
            long tid = row(r, "topics", "topicId").getLongValue("id");
            memberOf(r, tid);
            return post(r, r.st.insert("posts", obj("topic_id", tid, "user_id", me, "content", r.s("content"), "images", new JSONArray(),
                    "repost_origin", r.need("repostOrigin"), "repost_origin_id", r.l("repostOriginId"),
                    "repost_origin_name", r.s("repostOriginName"), "repost_origin_image", r.json("repostOriginImage"))));
        });
        m.put("/api/v1/sns/post/list", r -> pv(r, r.newest("posts", by("topic_id", r.l("topicId"))), x -> post(r, x)));
        m.put("/api/v1/sns/post/detail", r -> post(r, row(r, "posts", "postId")));
        m.put("/api/v1/sns/hot/list", r -> {
            List<JSONObject> l = r.newest("posts", x -> true);
            l.sort(Comparator.comparingInt((JSONObject x) -> praises(r.st, "post", x.getLongValue("id"))).reversed());
            return pv(r, l, x -> post(r, x));
        });
        m.put("/api/v1/sns/follow/list", r -> {
            long me = r.me();
            return pv(r, r.newest("posts", x -> x.getLongValue("user_id") == me || follows(r.st, me, x.getLongValue("user_id"))), x -> post(r, x));
        });
        m.put("/api/v1/sns/follow/new", r -> {
            long me = r.me();
            String since = r.s("lastRefreshTime") == null ? "" : r.s("lastRefreshTime");
            return r.st.count("posts", x -> follows(r.st, me, x.getLongValue("user_id")) && x.getString("create_time").compareTo(since) > 0);
        });
        m.put("/api/v1/sns/createTopic", r -> {
            long me = r.me();
            JSONObject c = r.st.insert("topics", obj("user_id", me, "name", r.need("name"), "description", r.s("description"),
                    "image", r.json("image"), "review", 1));
            r.st.insert("topic_users", obj("topic_id", c.get("id"), "user_id", me, "status", 1, "auth", 2));
            return circleDetail(r, c);
        });
        m.put("/api/v1/sns/joinTopic", r -> {
            long me = r.me();
            JSONObject c = row(r, "topics", "topicId");
            if (member(r.st, c.getLongValue("id"), me) == null)
                r.st.insert("topic_users", obj("topic_id", c.get("id"), "user_id", me, "status", c.getIntValue("review") == 1 ? 0 : 1, "auth", 0));
            return circle(r, c);
        });
        m.put("/api/v1/sns/quitTopic", r -> {
            long me = r.me();
            JSONObject c = row(r, "topics", "topicId");
            JSONObject mb = member(r.st, c.getLongValue("id"), me);
            if (mb != null && mb.getIntValue("auth") == 2) throw err("1003", "圈主不能退出圈子");
            r.st.delete("topic_users", x -> x == mb);
            return circle(r, c);
        });
        m.put("/api/v1/sns/myTopic", r -> pv(r, joined(r, r.me(), false), x -> circle(r, x)));
        m.put("/api/v1/sns/myAuthTopic", r -> pv(r, joined(r, r.me(), r.i("manage") == 1), x -> circle(r, x)));
        m.put("/api/v1/sns/topic/detail", r -> circleDetail(r, row(r, "topics", "topicId")));
        m.put("/api/v1/sns/myTopicUsers", r -> list(r.st.where("topic_users", x -> x.getLongValue("topic_id") == r.l("topicId")
                && x.getIntValue("status") == 1), x -> {
            JSONObject u = user(r, x.getLongValue("user_id"));
            return obj("id", u.get("id"), "nickname", u.get("nickname"), "avatar", u.get("avatar"), "auth", x.get("auth"));
        }));
        m.put("/api/v1/sns/applyingUsers", r -> {
            long me = r.me();
            JSONArray a = new JSONArray();
            for (JSONObject c : joined(r, me, true))
                for (JSONObject x : r.st.where("topic_users", y -> y.getLongValue("topic_id") == c.getLongValue("id") && y.getIntValue("status") == 0)) {
                    JSONObject u = user(r, x.getLongValue("user_id"));
                    a.add(obj("user_id", u.get("id"), "nickname", u.get("nickname"), "avatar", u.get("avatar"), "auth", x.get("auth"),
                            "topic_id", c.get("id"), "topic_name", c.get("name")));
                }
            return a;
        });
        m.put("/api/v1/sns/reviewUser", r -> {
            manager(r, r.l("topicId"));
            JSONObject x = member(r.st, r.l("topicId"), r.l("userId"));
            if (x == null || x.getIntValue("status") != 0) throw err("1004", "没有这个申请");
            if (r.i("status") == 1) x.put("status", 1);
            else r.st.delete("topic_users", y -> y == x);
            return obj("status", r.i("status"));
        });
        m.put("/api/v1/sns/kickoutUser", r -> {
            manager(r, r.l("topicId"));
            JSONObject x = member(r.st, r.l("topicId"), r.l("userId"));
            if (x == null) throw err("1004", "不是圈子成员");
            if (x.getIntValue("auth") == 2) throw err("1003", "不能移除圈主");
            r.st.delete("topic_users", y -> y == x);
            return obj("user_id", r.l("userId"));
        });
        m.put("/api/v1/sns/setAuth", r -> {
            if (manager(r, r.l("topicId")).getIntValue("auth") != 2) throw err("1003", "只有圈主可以设置管理员");
            JSONObject x = member(r.st, r.l("topicId"), r.l("userId"));
            if (x == null || x.getIntValue("status") != 1 || x.getIntValue("auth") == 2) throw err("1004", "不是圈子成员");
            x.put("auth", r.i("status") == 1 ? 1 : 0);
            return obj("auth", x.get("auth"));
        });

        // ---- own content: create and delete ----
        m.put("/api/v1/user/proCollection/create", r -> work(r, r.st.insert("works", obj("user_id", r.me(), "name", r.need("name"),
                "image", r.json("image"), "class_id", r.l("classId"), "keywords", r.s("keywords"), "description", r.s("description"),
                "price", "0", "tip", "", "ending", 0, "status", 1, "read_num", 0))));
        m.put("/api/v1/user/uploadProgram", r -> {
            JSONObject w = own(r, "works", "proCollectionId");
            return program(r, r.st.insert("programs", obj("pro_collection_id", w.get("id"), "user_id", w.get("user_id"),
                    "name", r.need("name"), "image", r.json("image"), "content", r.s("content"), "audio_address", r.need("audio_address"),
                    "time_limit", r.l("time_limit"), "need_buy", 0, "read_num", 0)));
        });
        m.put("/api/v1/user/proCollection/del", r -> {
            long id = own(r, "works", "proCollectionId").getLongValue("id");
            r.st.delete("programs", by("pro_collection_id", id));
            return obj("deleted", r.st.delete("works", by("id", id)));
        });
        m.put("/api/v1/user/program/del", r -> obj("deleted", r.st.delete("programs", by("id", own(r, "programs", "programId").getLongValue("id")))));
        m.put("/api/v1/user/article/del", r -> obj("deleted", r.st.delete("articles", by("id", own(r, "articles", "articleId").getLongValue("id")))));
        m.put("/api/v1/user/post/del", r -> {
            long me = r.me();
            JSONObject p = row(r, "posts", "postId");
            JSONObject mb = member(r.st, p.getLongValue("topic_id"), me);
            if (p.getLongValue("user_id") != me && (mb == null || mb.getIntValue("auth") < 1)) throw err("1003", "无权操作");
            r.st.delete("comments", x -> "post".equals(x.getString("origin")) && x.getLongValue("origin_id") == p.getLongValue("id"));
            return obj("deleted", r.st.delete("posts", x -> x == p));
        });

        // ---- messages ----
        m.put("/api/v1/user/myAtme", r -> {
            JSONObject o = new JSONObject(true);
            for (String t : new String[]{"comment", "praise", "reply", "system"}) o.put(t, String.valueOf(messages(r, t).size()));
            return o;
        });
        m.put("/api/v1/user/myAtmeDetail", r -> messages(r, r.s("atmeType") == null ? "system" : r.s("atmeType")));

        // ---- anchor: verification, income, withdrawal ----
        m.put("/api/v1/user/verify", r -> {
            JSONObject u = r.meUser();
            JSONObject v = r.st.insert("verifications", obj("user_id", u.get("id"), "type", r.i("type"), "truename", r.need("truename"),
                    "number", r.s("number"), "image", r.json("image"), "status", 0));
            u.put("verify", 1);
            return v;
        });
        m.put("/api/v1/user/anchorUserInfo", r -> {
            JSONObject u = r.meUser();
            long me = u.getLongValue("id");
            int read = 0, subs = 0;
            for (JSONObject w : r.st.where("works", by("user_id", me))) {
                read += w.getIntValue("read_num");
                subs += r.st.count("subscriptions", by("pro_collection_id", w.getLongValue("id")));
            }
            for (JSONObject a : r.st.where("articles", by("user_id", me))) read += a.getIntValue("read_num");
            int applies = 0;
            for (JSONObject c : joined(r, me, true)) applies += r.st.count("topic_users", x -> x.getLongValue("topic_id") == c.getLongValue("id") && x.getIntValue("status") == 0);
            List<JSONObject> all = r.st.where("orders", x -> x.getLongValue("to_user") == me && x.getIntValue("status") == 1);
            return obj("apply_num", applies,
                    "income", obj("all", sum(all, "v_price"), "not_withdraw", sum(income(r, 0), "v_price"), "this_month", sum(thisMonth(r), "v_price")),
                    "media", obj("praise", String.valueOf(userInfo(r, u).getIntValue("praise_count")), "read", String.valueOf(read), "subscription", String.valueOf(subs)),
                    "withdraw_account", u.get("withdraw_account"));
        });
        m.put("/api/v1/user/anchorIncomeThisMonth", r -> pv(r, thisMonth(r), x -> record(r, x, "user_id")));
        m.put("/api/v1/user/anchorWithdraw/record", r -> pv(r, income(r, r.l("withdrawId")), x -> record(r, x, "user_id")));
        m.put("/api/v1/user/anchorWithdraw/list", r -> pv(r, r.newest("withdrawals", by("user_id", r.me())), x -> withUser(r, x)));
        m.put("/api/v1/user/anchorWithdraw/send", r -> {
            JSONObject u = r.meUser();
            if (u.get("withdraw_account") == null) throw err("1009", "请先设置提现账户");
            List<JSONObject> l = income(r, 0);
            if (l.isEmpty()) throw err("1008", "暂无可结算的收益");
            JSONObject w = r.st.insert("withdrawals", obj("user_id", u.get("id"), "make_money", sum(l, "v_price"), "v_price", sum(l, "v_price"),
                    "make_money_time", "", "status", "0"));
            for (JSONObject o : l) o.put("withdraw_id", w.get("id"));
            return w;
        });
        m.put("/api/v1/user/withdrawAccount", r -> {
            JSONObject u = r.meUser();
            u.put("withdraw_account", obj("truename", r.need("truename"), "mobile", r.need("mobile"),
                    "alipay_account", r.need("alipayAccount"), "user_id", u.getString("id")));
            return u.get("withdraw_account");
        });
        m.put("/api/v1/user/tradRecord", r -> {
            long me = r.me();
            return list(r.newest("orders", x -> x.getLongValue("user_id") == me && x.getIntValue("status") == 1), x -> record(r, x, "to_user"));
        });
        m.put("/api/v1/order/make", r -> {
            long me = r.me();
            String origin = r.need("orderOrigin");
            JSONObject t = row(r, tableOf(origin), "orderOriginId");
            JSONObject w = "program".equals(origin) ? r.st.byId("works", t.getLongValue("pro_collection_id")) : t;
            String price = w == null ? "0" : w.getString("price");
            JSONObject o = r.st.insert("orders", obj("user_id", me, "to_user", r.s("toUser") != null ? r.l("toUser") : t.getLongValue("user_id"),
                    "order_origin", origin, "order_origin_id", t.get("id"), "order_origin_name", t.get("name"), "price", price,
                    "v_price", price, "pay_type", r.s("payType"), "is_live", r.i("isLive"), "status", 0, "pay_time", "", "withdraw_id", 0));
            // This order string is unsigned and never goes to Alipay. An alipay.trade.app.pay
            // string handed to the Alipay SDK carries a sign parameter.
            o.put("order_info", "app_id=hy960stub&method=alipay.trade.app.pay&out_trade_no=" + o.get("id") + "&total_amount=" + price);
            return obj("order_info", o.get("order_info"), "id", o.get("id"));
        });

        // ---- live ----
        m.put("/api/v1/live/list", r -> pv(r, r.newest("lives", x -> x.getIntValue("status") != 0 && inClass(r.st, x, r.l("classId"))), x -> live(r, x)));
        m.put("/api/v1/live/joinChannel", r -> {
            r.me();
            JSONObject l = row(r, "lives", "channelId");
            if (l.getIntValue("status") == 1) l.put("onlineusercount", l.getIntValue("onlineusercount") + 1);
            JSONObject o = live(r, l);
            if (l.getIntValue("status") != 1) o.put("room_id", "");
            return o;
        });
        m.put("/api/v1/live/myChannel/detail", r -> {
            JSONObject c = channel(r);
            JSONObject o = c != null ? copy(c) : obj("id", "0", "user_id", r.me(), "status", "0", "class_id", "0", "appoint_time", NO_TIME,
                    "name", "", "topic", "", "room_id", "");
            JSONArray classes = new JSONArray();
            for (JSONObject p : r.st.where("classes", x -> "live".equals(x.getString("type")) && x.getLongValue("parent_id") != 0)) classes.add(copy(p));
            o.put("liveClass", classes);
            return o;
        });
        m.put("/api/v1/live/myChannel/beginLive", r -> {
            JSONObject c = anchorChannel(r);
            String host = r.base.replaceFirst("^https?://", "").replaceFirst("[:/].*", "");
            c.put("status", 1);
            c.put("appoint_time", NO_TIME);
            c.put("room_id", String.valueOf(100000 + c.getLongValue("id")));
            c.put("push_url", "rtmp://" + host + "/live/" + c.get("id"));
            c.put("hls_pull_url", "/live/" + c.get("id") + ".m3u8");
            c.put("live_time", Store.now());
            c.put("start_ms", System.currentTimeMillis());
            c.put("onlineusercount", 0);
            JSONObject u = r.meUser();
            if ("1".equals(r.s("notice"))) for (JSONObject f : r.st.where("follows", by("follow_id", u.getLongValue("id"))))
                r.st.insert("notices", obj("user_id", f.get("user_id"), "from_user", u.get("id"), "content", u.getString("nickname")
                        + "正在直播：" + c.getString("name"), "origin_type", "live", "origin_id", c.getString("id"), "origin_content", c.get("name")));
            return copy(c);
        });
        m.put("/api/v1/live/myChannel/appointLive", r -> {
            JSONObject c = anchorChannel(r);
            if (c.getIntValue("status") == 1) throw err("1003", "正在直播中");
            c.put("status", 2);
            c.put("appoint_time", r.need("appiont_time"));
            return copy(c);
        });
        m.put("/api/v1/live/myChannel/removeAppointLive", r -> copy(endLive(r)));
        m.put("/api/v1/live/myChannel/updateTopic", r -> {
            JSONObject c = channel(r);
            if (c == null) throw err("1004", "没有直播间");
            c.put("topic", r.need("topic"));
            return copy(c);
        });
        m.put("/api/v1/live/myRecord", r -> list(r.newest("live_records", by("user_id", r.me())), x -> withUser(r, x)));

        SpotRoutes.add(m);
        return m;
    }
}
