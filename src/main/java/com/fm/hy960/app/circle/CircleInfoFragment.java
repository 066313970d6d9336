/*
 * Info page of a circle's detail screen: newInstance stores a CircleDetailBean in the arguments
 * under base_info, and initView finds the views and calls bindData to fill them. bindData shows
 * the description and, when the circle has an owner user, that user's name, fan count, avatar,
 * identity badge, follow control and click-through to the user's detail. isSelf records whether
 * the logged-in user is the owner and is passed to the user-management screen, which is offered
 * only when getIsAuth() is 1. loadData and onResumeLoaded do nothing, so all content comes from
 * the arguments.
 */
package com.fm.hy960.app.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.fm.hy960.R;
import com.fm.hy960.app.circle.manage.CircleUserManageActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.CircleDetailBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.FollowAnchorLayout;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class CircleInfoFragment extends BaseFragment {

    public TextView nameView, fansView, descriptionView;
    public ImageView avatarView, identityView;
    public FollowAnchorLayout followLayout;
    /**
     * Stays false unless a user is logged in and that user's id equals the owner's id; it also
     * stays false when the circle has no owner user.
     */
    public boolean isSelf = false;

    public static CircleInfoFragment newInstance(CircleDetailBean circleDetailBean) {
        CircleInfoFragment detailFragment = new CircleInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("base_info", circleDetailBean);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_info;
    }

    @Override
    public void initView() {
        nameView = rootView.findViewById(R.id.tv_anchor_name);
        fansView = rootView.findViewById(R.id.tv_anchor_info);
        avatarView = rootView.findViewById(R.id.iv_anchor_image);
        identityView = rootView.findViewById(R.id.iv_anchor_image_wk);
        descriptionView = rootView.findViewById(R.id.tv_description);
        followLayout = rootView.findViewById(R.id.v_subscribe);
        bindData();
    }


    public final void bindData() {
        // Nothing is bound without the base_info argument, so create this fragment through
        // newInstance.
        if (getArguments() != null && getArguments().containsKey("base_info")) {
            CircleDetailBean circle = (CircleDetailBean) getArguments().getSerializable("base_info");
            if (circle != null) {
                descriptionView.setText(circle.getDescription());
                if (circle.getUser() != null) {
                    followLayout.setUserInfo(circle.getUser());
                    nameView.setText(circle.getUser().getNickname());
                    // The hone_live_anchor_fans format receives the fan count as a string.
                    String fans = String.format(getString(R.string.hone_live_anchor_fans), String.valueOf(circle.getUser().getFans_count()));
                    fansView.setText(fans);
                    ImageLoader.loadCircleAvatar(avatarView, ImageUrlHelper.getFullUrl(circle.getUser().getAvatar()));
                    // Identity 1 and identity 2 select different badge drawables; any other value
                    // leaves the layout's default image.
                    if (circle.getUser().getIdentity() == 1) {
                        identityView.setImageResource(R.drawable.txk_grzb);
                    } else if (circle.getUser().getIdentity() == 2) {
                        identityView.setImageResource(R.drawable.txk_qyzb);
                    }
                    if (GlobalDataRepository.INSTANCE.isUserLogin()) {
                        // Set before the manage listener below is created; that listener reads the
                        // field when it is clicked.
                        isSelf = GlobalDataRepository.INSTANCE.getLoginUserInfo().getId() == circle.getUser().getId();
                    }
                    UserDetailActivity.bindUserClick(avatarView, circle.getUser());
                    UserDetailActivity.bindUserClick(nameView, circle.getUser());
                }
                //检测圈主权限
                if (circle.getIsAuth() == 1) {
                    // gp_manage is shown only when getIsAuth() is 1, and its user-manage entry
                    // then opens CircleUserManageActivity with the circle id and isSelf.
                    rootView.findViewById(R.id.gp_manage).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.v_user_manage).setOnClickListener(v -> {
                        CircleUserManageActivity.start(getContext(), circle.getId(), isSelf);
                    });
                }
            }
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResumeLoaded() {

    }
}
