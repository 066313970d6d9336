// Stand-in for Umeng's ShareAction: builds the share; share() hands it to no client (none here), it only keeps it as last.
package com.umeng.socialize;

import android.app.Activity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public SHARE_MEDIA platform;
    public UMWeb media;

    /**
     * The activity is dropped here, while Umeng opens the chosen platform's client from it.
     */
    public ShareAction(Activity activity) {}

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public ShareAction withMedia(UMWeb media) { this.media = media; return this; }

    /** The latest share made. */
    public static ShareAction last;

    public void share() { last = this; }
}
