// Stand-in for the app's backend, for runs and tests: the city-guide (spot) endpoints of api.SpotApi.
package server;

import static server.Req.err;
import static server.Routes.by;
import static server.Routes.obj;
import static server.Routes.pv;
import static server.Views.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * api.SpotApi under /api/v1/spot/. Field names are read in camelCase or snake_case (spotId or
 * spot_id, ...), since the interface is rebuilt from its callers.
 */
final class SpotRoutes {
    private SpotRoutes() {
    }

    static final String[] SPOT = {"spotId", "spot_id", "id"};
    static final String[] COLUMN = {"columnId", "column_id", "spotId", "spot_id", "id"};

    static JSONObject spotOf(Req r) {
        return Routes.row(r, "spots", SPOT);
    }

    static JSONObject mySpot(Req r) {
        JSONObject s = spotOf(r);
        if (s.getLongValue("user_id") != r.me()) throw err("1003", "无权操作");
        return s;
    }

    static List<JSONObject> items(Req r, long columnId, boolean all) {
        return r.st.where("spot_items", x -> x.getLongValue("column_id") == columnId && (all || x.getIntValue("status") > 0));
    }

    static List<JSONObject> open(Req r, String city) {
        return r.st.where("spots", x -> x.getIntValue("status") > 0 && (city == null || city.equals(x.getString("city"))));
    }

    static void near(List<JSONObject> l, double lat, double lng) {
        l.sort(Comparator.comparingInt(x -> distance(lat, lng, x.getDoubleValue("latitude"), x.getDoubleValue("longitude"))));
    }

    /** RecommendGroupBean: its listed spots, or the city's spots by heat (HOT) or distance (LOCAL). */
    static JSONObject group(Req r, JSONObject g, int limit) {
        JSONArray ids = g.getJSONArray("spot_ids");
        List<JSONObject> l;
        if (ids != null) {
            l = new ArrayList<>();
            for (Object id : ids) {
                JSONObject s = r.st.byId("spots", ((Number) id).longValue());
                if (s != null) l.add(s);
            }
        } else {
            l = open(r, g.getString("city"));
            Double lat = r.d("latitude", "lat"), lng = r.d("longitude", "lng");
            if ("LOCAL".equals(g.getString("type")) && lat != null && lng != null) near(l, lat, lng);
            else l.sort(Comparator.comparingInt((JSONObject x) -> x.getIntValue("hot")).reversed());
        }
        JSONObject o = obj("id", g.get("id"), "title", g.get("title"), "type", g.get("type"));
        o.put("spot", limit > 0 ? list(Req.take(l, limit), x -> spot(r, x)) : pv(r, l, x -> spot(r, x)));
        return o;
    }

    static JSONObject column(Req r, JSONObject s, String type, String name) {
        JSONObject c = r.st.first("spot_columns", x -> x.getLongValue("spot_id") == s.getLongValue("id") && type.equals(x.getString("type")));
        return c != null ? c : r.st.insert("spot_columns", obj("spot_id", s.get("id"), "name", name, "type", type));
    }

    static JSONObject create(Req r, String type, String name) {
        long me = r.me();
        JSONObject s = Routes.row(r, "spots", SPOT);
        if (s.getLongValue("user_id") != me) throw err("1003", "只能上传到自己的景点");
        JSONObject c = column(r, s, type, name);
        Double lat = r.d("latitude", "lat"), lng = r.d("longitude", "lng", "lon");
        return r.st.insert("spot_items", obj("column_id", c.get("id"), "user_id", me, "name", r.need("name"),
                "url", r.s("audioAddress", "audio_address", "url"), "time", System.currentTimeMillis(),
                "time_limit", r.l("timeLimit", "time_limit"), "view", 0, "status", 1,
                "lat", lat == null ? 0 : lat, "lon", lng == null ? 0 : lng));
    }

    static void add(Map<String, Routes.H> m) {
        String p = "/api/v1/spot/";
        m.put(p + "info", r -> {
            JSONObject s = spotOf(r);
            JSONObject o = spot(r, s);
            o.put("user", user(r, s.getLongValue("user_id")));
            o.put("columns", r.st.where("spot_columns", by("spot_id", s.getLongValue("id"))));
            s.put("hot", s.getIntValue("hot") + 1);
            return o;
        });
        m.put(p + "nearby", r -> {
            JSONObject s = spotOf(r);
            List<JSONObject> l = open(r, null);
            l.remove(s);
            near(l, s.getDoubleValue("latitude"), s.getDoubleValue("longitude"));
            return pv(r, l, x -> spot(r, x));
        });
        m.put(p + "search", r -> {
            String kw = r.s("keyword", "keywords") == null ? "" : r.s("keyword", "keywords");
            return pv(r, r.newest("spots", x -> x.getIntValue("status") > 0 && (Req.has(x, "name", kw) || Req.has(x, "description", kw))), x -> spot(r, x));
        });
        m.put(p + "follow", r -> {
            long me = r.me(), id = spotOf(r).getLongValue("id");
            if (r.st.first("spot_follows", x -> x.getLongValue("user_id") == me && x.getLongValue("spot_id") == id) == null)
                r.st.insert("spot_follows", obj("user_id", me, "spot_id", id));
            return obj("is_follow", 1);
        });
        m.put(p + "unfollow", r -> {
            long me = r.me(), id = spotOf(r).getLongValue("id");
            r.st.delete("spot_follows", x -> x.getLongValue("user_id") == me && x.getLongValue("spot_id") == id);
            return obj("is_follow", 0);
        });
        m.put(p + "myFollow", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject f : r.newest("spot_follows", by("user_id", r.me()))) {
                JSONObject s = r.st.byId("spots", f.getLongValue("spot_id"));
                if (s != null) l.add(s);
            }
            return pv(r, l, x -> spot(r, x));
        });
        m.put(p + "mySpot", r -> pv(r, r.newest("spots", by("user_id", r.me())), x -> spot(r, x)));
        m.put(p + "myUsable", r -> list(r.newest("spots", x -> x.getLongValue("user_id") == r.me() && x.getIntValue("status") > 0), x -> spot(r, x)));
        m.put(p + "columns", r -> r.st.where("spot_columns", by("spot_id", spotOf(r).getLongValue("id"))));
        m.put(p + "column/manage", r -> items(r, r.l(COLUMN), true));
        m.put(p + "column/list", r -> {
            List<JSONObject> l = items(r, r.l(COLUMN), false);
            for (JSONObject x : l) x.put("view", x.getIntValue("view") + 1);
            return l;
        });
        Routes.H del = r -> {
            long me = r.me();
            JSONObject x = Routes.row(r, "spot_items", "soundId", "videoId", "sound_id", "video_id", "id");
            if (x.getLongValue("user_id") != me) throw err("1003", "无权操作");
            return obj("deleted", r.st.delete("spot_items", y -> y == x));
        };
        m.put(p + "sound/del", del);
        m.put(p + "video/del", del);
        m.put(p + "del", r -> {
            long id = mySpot(r).getLongValue("id");
            for (JSONObject c : r.st.where("spot_columns", by("spot_id", id))) r.st.delete("spot_items", by("column_id", c.getLongValue("id")));
            r.st.delete("spot_columns", by("spot_id", id));
            r.st.delete("spot_follows", by("spot_id", id));
            return obj("deleted", r.st.delete("spots", by("id", id)));
        });
        m.put(p + "sound/create", r -> create(r, "sound", "音频"));
        m.put(p + "video/create", r -> create(r, "video", "视频"));
        m.put(p + "create", r -> {
            long me = r.me();
            JSONObject s = r.st.insert("spots", obj("user_id", me, "name", r.need("name"), "image", r.json("image"),
                    "description", r.s("description"), "city", r.s("city"), "longitude", r.d("longitude", "lng"),
                    "latitude", r.d("latitude", "lat"), "status", 1, "hot", 0));
            column(r, s, "sound", "音频");
            column(r, s, "video", "视频");
            return spot(r, s);
        });
        m.put(p + "city", r -> {
            String name = r.s("city") == null ? "" : r.s("city");
            JSONObject c = r.st.first("cities", x -> name.equals(x.getString("name")));
            JSONObject o = obj("info", obj("name", name), "banner", new JSONArray(), "top", new JSONArray(), "recommend", new JSONArray());
            if (c == null) return o;
            o.put("banner", c.get("banner"));
            o.put("top", c.get("top"));
            JSONArray rec = o.getJSONArray("recommend");
            for (JSONObject g : r.st.where("spot_groups", x -> name.equals(x.getString("city")))) rec.add(group(r, g, 6));
            return o;
        });
        m.put(p + "group", r -> group(r, Routes.row(r, "spot_groups", "groupId", "group_id", "id"), 0));
    }
}
