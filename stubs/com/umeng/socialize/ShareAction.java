// Stand-in for Umeng's ShareAction: builds the share; share() hands it to no client (none here) and keeps it as last.
package com.umeng.socialize;

import android.app.Activity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public SHARE_MEDIA platform;
    public UMWeb media;
    public static ShareAction last;

    public ShareAction(Activity activity) {}

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public ShareAction withMedia(UMWeb media) { this.media = media; return this; }

    public void share() { last = this; }
}
