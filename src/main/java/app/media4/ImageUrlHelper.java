/*
 * Turns server-relative paths into full URLs and pulls a spot id out of shared spot links.
 */
package app.media4;

import android.webkit.URLUtil;

import com.fm.hy960.data.GlobalDataRepository;

/** Turns the server's relative paths (images, audio, h5 pages) into full URLs on the app's server. */
public final class ImageUrlHelper {
    /** Full URLs pass unchanged; a relative path is put under the server address. */
    public static String getFullUrl(String path) {
        if (path == null || URLUtil.isNetworkUrl(path)) {
            return path;
        }
        String base = GlobalDataRepository.INSTANCE.getServiceAddress();
        // Trailing slashes are trimmed from the base and leading slashes from the path, so one
        // slash joins them. A base ending in "/" and the path "/a.png" give base + "/a.png" with
        // no doubled slash.
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /** The spot id of a shared spot page (…/h5/spot/ID), else 0. */
    public static long getSpotId(String url) {
        int at = url.indexOf("/h5/spot/");
        // 9 is the length of "/h5/spot/". Only the run of digits right after it is kept, so
        // ".../h5/spot/123?x=1" gives 123, and no digits give 0.
        String id = at < 0 ? "" : url.substring(at + 9).replaceAll("\\D.*", "");
        return id.isEmpty() ? 0 : Long.parseLong(id);
    }
}
