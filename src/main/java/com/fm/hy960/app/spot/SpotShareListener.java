/*
 * Links the share dialog's actions to one spot in MySubscribeSpotFragment. The dialog's cancel
 * action unfollows the spot through the fragment. A share action passes the spot's fields to
 * ShareUtils, and the right action does nothing.
 */
package com.fm.hy960.app.spot;

import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.media4.ShareUtils;

class SpotShareListener implements ShareDialog.OnShareActionListener {
    private final MySubscribeSpotFragment fragment;
    private final BaseSpotInfoBean spot;

    SpotShareListener(MySubscribeSpotFragment fragment, BaseSpotInfoBean spot) {
        this.fragment = fragment;
        this.spot = spot;
    }

    @Override
    public void onCancel() {
        // The cancel action does not just close the dialog: it unfollows the spot, and a
        // successful unfollow reloads the fragment's list.
        this.fragment.unfollowSpot(this.spot);
    }

    @Override
    public void onRightAction() {
    }

    @Override
    public void onShare(SHARE_MEDIA share_media) {
        BaseSpotInfoBean baseSpotInfoBean = this.spot;
        if (baseSpotInfoBean != null) {
            // The spot is shared under the "spot" type, with an empty second text argument. The
            // image path is sent as it is, or as an empty string when the spot has no image.
            ShareUtils.shareContent(this.fragment.getActivity(), share_media, "spot", baseSpotInfoBean.getId(), this.spot.getName(), "", this.spot.getDescription(), this.spot.getImage() != null ? this.spot.getImage().getImage() : "");
        }
    }
}
