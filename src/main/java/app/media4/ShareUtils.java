/*
 * Builds share cards and sends them through the social share library to the chosen platform; each
 * card is a web link with a title, a thumbnail and a description. The card's contents differ by
 * method: one shares the app's own page, one shares a user post, and one shares a content item
 * whose link depends on its content type. All three pass the card to ShareAction for the given
 * Activity. Relative link and image paths are expanded with ImageUrlHelper.getFullUrl.
 */
package app.media4;

import android.app.Activity;
import android.text.TextUtils;

import com.fm.hy960.R;
import com.fm.hy960.bean.BasePostBean;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {

    /**
     * 分享app
     */
    public static void shareApp(Activity activity, SHARE_MEDIA share_media) {
        UMImage image = new UMImage(activity, R.mipmap.ic_launcher);
        UMWeb web = new UMWeb("https://mobile.example/");
        web.setTitle(activity.getString(R.string.app_name));//标题
        web.setThumb(image);  //缩略图
        web.setDescription(activity.getString(R.string.app_info));//描述
        new ShareAction(activity).setPlatform(share_media)
                .withMedia(web)
                .share();
    }

    /**
     * 分享说说给第三方
     */
    public static void sharePost(Activity activity, SHARE_MEDIA share_media, BasePostBean bean) {
        BaseUserInfoBean user = bean.getUser();
        // With no user, or with an empty avatar, the launcher icon becomes the thumbnail instead
        // of a remote image.
        String logoUrl = user != null ? bean.getUser().getAvatar() : "";
        UMImage image = TextUtils.isEmpty(logoUrl) ? new UMImage(activity, R.mipmap.ic_launcher) :
                new UMImage(activity, ImageUrlHelper.getFullUrl(logoUrl));

        // The link is the full post page URL with the post id appended, e.g. id 42 gives
        // .../h5/post/42.
        UMWeb web = new UMWeb(ImageUrlHelper.getFullUrl("/h5/post/") + bean.getId());

        // Empty post content falls back to a fixed default title; the description is the author's
        // nickname, or empty when the post has no user.
        String title = TextUtils.isEmpty(bean.getContent()) ? "来自示例电台的动态" : bean.getContent();
        String description = bean.getUser() != null ? bean.getUser().getNickname() : "";

        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述
        new ShareAction(activity).setPlatform(share_media)
                .withMedia(web)
                .share();
    }

    /**
     * 文章，专题，节目
     *
     * @param share_media   平台
     * @param contentURL    内容类型
     * @param id            内容id
     * @param title         标题
     * @param description   描述
     * @param thumbnailPath 缩略图  资源路径
     */
    public static void shareContent(Activity activity, SHARE_MEDIA share_media, String contentURL, long id,
                                    String title, String from, String description, String thumbnailPath) {
        String path;
        // Maps the content type to its page prefix, and any unknown type falls back to the article
        // page; a null contentURL throws here, because a switch on a String calls hashCode.
        switch (contentURL) {
            case "article":
                path = ImageUrlHelper.getFullUrl("/h5/article/");
                break;
            case "program":
                path = ImageUrlHelper.getFullUrl("/h5/program/");
                break;
            case "spot":
                path = ImageUrlHelper.getFullUrl("/h5/pca/");
                break;
            case "spot_sound":
                path = ImageUrlHelper.getFullUrl("/h5/pcaitem/");
                break;
            case "live":
                path = ImageUrlHelper.getFullUrl("/h5/livechannel/");
                break;
            case "proCollection":
                path = ImageUrlHelper.getFullUrl("/h5/proCollection/");
                break;
            case "post":
                path = ImageUrlHelper.getFullUrl("/h5/post/");
                break;

            default:
                path = ImageUrlHelper.getFullUrl("/h5/article/");
                break;
        }
        // The id is appended directly to the prefix, e.g. type "program" with id 7 gives
        // .../h5/program/7.
        String routeURL = path + id;
        // Unlike sharePost, the thumbnail here is always a remote image built from thumbnailPath,
        // with no launcher-icon fallback.
        UMImage image = new UMImage(activity, ImageUrlHelper.getFullUrl(thumbnailPath));
        UMWeb web = new UMWeb(routeURL);
        // An empty source name is replaced by a default name, so the title always has the form
        // title-source.
        from = TextUtils.isEmpty(from) ? "示例电台" : from;
        web.setTitle(title + "-" + from);  //标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述
        new ShareAction(activity).setPlatform(share_media)
                .withMedia(web)
                .share();
    }
}
