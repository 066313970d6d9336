/*
 * Shows a guide's description and an author card, with name, follower count, profile, avatar and
 * follow control. It is built from a GuideBaseBean passed in the arguments under "work_info".
 * initView fills the layout only when that argument is a GuideBaseBean; a missing argument or any
 * other type leaves the layout as inflated.
 */
package com.fm.hy960.app.guide;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.fm.hy960.R;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.GuideBaseBean;
import com.fm.hy960.widget.FollowAnchorLayout;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class InfoFragment extends BaseFragment {

    public TextView anchorNameText;
    public TextView anchorFansText;
    public TextView anchorInfoText;
    public ImageView anchorImage;
    public FollowAnchorLayout followLayout;

    /**
     * The bean is stored as a Serializable under "work_info", the form initView reads back.
     */
    public static InfoFragment newInstance(GuideBaseBean baseBean) {
        InfoFragment fragment = new InfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("work_info", baseBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores a String under the same "work_info" key; initView only accepts a GuideBaseBean there.
     */
    public static InfoFragment newInstanceFromString(String work_info) {
        InfoFragment fragment = new InfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("work_info", work_info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        Object workInfoArg = getArguments() != null ? getArguments().getSerializable("work_info") : null;
        GuideBaseBean baseBean = workInfoArg instanceof GuideBaseBean ? (GuideBaseBean) workInfoArg : null;
        if (baseBean == null) {
            return;
        }
        TextView workInfo = rootView.findViewById(R.id.tv_work_info);
        workInfo.setText(baseBean.getDescription());
        anchorNameText = rootView.findViewById(R.id.tv_anchor_name);
        anchorFansText = rootView.findViewById(R.id.tv_anchor_fans);
        anchorInfoText = rootView.findViewById(R.id.tv_anchor_info);
        anchorImage = rootView.findViewById(R.id.iv_anchor_image);
        followLayout = rootView.findViewById(R.id.v_follow);

        // Without a user, only the description is shown and the author views stay empty.
        if (baseBean.getUser() != null) {
            followLayout.setUserInfo(baseBean.getUser());
            anchorNameText.setText(baseBean.getUser().getNickname());
            // The fans count is turned into text first and then placed into the format resource,
            // so 12 goes in as "12".
            String fans = String.format(getResources().getString(R.string.hone_live_anchor_fans), String.valueOf(baseBean.getUser().getFans_count()));
            anchorFansText.setText(fans);
            anchorInfoText.setText(baseBean.getUser().getProfile());
            ImageLoader.loadCircleAvatar(anchorImage, ImageUrlHelper.getFullUrl(baseBean.getUser().getAvatar()));
            // The name and the avatar get the same user-click binding that the activity header
            // uses.
            UserDetailActivity.bindUserClick(anchorNameText, baseBean.getUser());
            UserDetailActivity.bindUserClick(anchorImage, baseBean.getUser());
        }

    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_info;
    }

    @Override
    public void onResumeLoaded() {

    }
}
