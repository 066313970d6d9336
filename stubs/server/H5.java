// Stand-in for the app's backend, for runs and tests: the small HTML pages the app opens under /h5/.
package server;

import com.alibaba.fastjson.JSONObject;

/**
 * /h5/help/{reg,privacy,cert,anchor,opweb/TOKEN} and the share/content pages
 * /h5/{article,program,proCollection,pca,pcaitem,post,livechannel}/ID built from the store.
 */
final class H5 {
    private H5() {
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(body) + "</p></body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The page for the path, or null when it names content the store does not hold. */
    static String page(Store st, String path) {
        String[] seg = path.split("/");
        String kind = seg.length > 2 ? seg[2] : "", id = seg.length > 3 ? seg[3] : "";
        if ("help".equals(kind)) {
            switch (id) {
                case "reg": return html("用户协议", "欢迎使用本应用。注册即表示您同意遵守本协议的全部条款。");
                case "privacy": return html("隐私政策", "我们仅在提供服务所必需的范围内收集和使用您的个人信息。");
                case "cert": return html("证照信息", "营业执照与网络文化经营许可证信息。");
                case "anchor": return html("主播协议", "申请成为主播即表示您同意遵守平台的主播管理规范。");
                case "opweb": return html("主播运营后台", "主播作品、直播与收益的管理页面。");
                default: return html("帮助", "帮助中心");
            }
        }
        String[][] kinds = {{"article", "articles", "content"}, {"program", "programs", "content"}, {"pcaitem", "guides", "content"},
                {"pca", "guide_collections", "description"}, {"proCollection", "works", "description"}, {"post", "posts", "content"},
                {"livechannel", "lives", "topic"}};
        for (String[] k : kinds) {
            if (!k[0].equals(kind)) continue;
            JSONObject o;
            try {
                o = st.byId(k[1], Long.parseLong(id));
            } catch (NumberFormatException e) {
                o = null;
            }
            if (o == null) return null;
            return html(o.getString(o.containsKey("name") ? "name" : "content"), o.getString(k[2]));
        }
        return html("hy960", path);
    }
}
