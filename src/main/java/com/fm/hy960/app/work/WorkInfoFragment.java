/*
 * Shows a work's description, an author card with a follow control, and keyword tags, all taken
 * from a WorkDetailBean passed in the arguments. newInstance stores the bean, and initView finds
 * the views and then binds from the arguments, so binding runs each time the view is created.
 */
package com.fm.hy960.app.work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.blankj.utilcode.util.LogUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.WorkDetailBean;
import com.fm.hy960.widget.FlowLayout;
import com.fm.hy960.widget.FollowAnchorLayout;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class WorkInfoFragment extends BaseFragment implements View.OnClickListener {

  public TextView descriptionView;
  public TextView anchorNameView;
  public TextView anchorFansView;
  public TextView anchorInfoView;
  public ImageView anchorImageView;
  public ImageView anchorWkImageView;
  public FollowAnchorLayout followLayout;
  public FlowLayout tagLayout;

  /**
   * The framework recreates fragments through this no-argument constructor, and the data comes
   * back through the saved arguments.
   */
  public WorkInfoFragment() {
  }

  /**
   * The detail bean is stored as Serializable under work_info, the key that initView reads.
   */
  public static WorkInfoFragment newInstance(WorkDetailBean workBean) {
    WorkInfoFragment workInfoFragment = new WorkInfoFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("work_info", workBean);
    workInfoFragment.setArguments(bundle);
    return workInfoFragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_work_info;
  }

  @Override
  public void initView() {
    descriptionView = rootView.findViewById(R.id.tv_work_info);
    anchorNameView = rootView.findViewById(R.id.tv_anchor_name);
    anchorFansView = rootView.findViewById(R.id.tv_anchor_fans);
    anchorInfoView = rootView.findViewById(R.id.tv_anchor_info);
    anchorImageView = rootView.findViewById(R.id.iv_anchor_image);
    anchorWkImageView = rootView.findViewById(R.id.iv_anchor_image_wk);
    followLayout = rootView.findViewById(R.id.v_follow);
    tagLayout = rootView.findViewById(R.id.fl_item_tag);
    // The views are looked up first because bindWorkInfo writes to them.
    if (getArguments() != null && getArguments().containsKey("work_info")) {
      WorkDetailBean workBean = (WorkDetailBean) getArguments().getSerializable("work_info");
      bindWorkInfo(workBean);
    }
  }

  @Override
  public void loadData() {

  }

  @Override
  public void onResumeLoaded() {

  }

  /**
   * A null bean binds nothing. A null author skips the author card but still binds the description
   * and tags.
   */
  public final void bindWorkInfo(WorkDetailBean workBean) {
    if (workBean == null) {
      return;
    }
    descriptionView.setText(workBean.getDescription());
    if (workBean.getUser() != null) {
      followLayout.setUserInfo(workBean.getUser());
      anchorNameView.setText(workBean.getUser().getNickname());
      // The fans count is inserted as text into the hone_live_anchor_fans format string.
      anchorFansView.setText(String.format(getResources().getString(R.string.hone_live_anchor_fans), String.valueOf(workBean.getUser().getFans_count())));
      anchorInfoView.setText(workBean.getUser().getProfile());
      ImageLoader.loadCircleAvatar(anchorImageView, ImageUrlHelper.getFullUrl(workBean.getUser().getAvatar()));
      // Identities other than 1 and 2 leave the badge unchanged.
      if (workBean.getUser().getIdentity() == 1) {
        anchorWkImageView.setImageResource(R.drawable.txk_grzb);
      } else if (workBean.getUser().getIdentity() == 2) {
        anchorWkImageView.setImageResource(R.drawable.txk_qyzb);
      }
      UserDetailActivity.bindUserClick(anchorNameView, workBean.getUser());
      UserDetailActivity.bindUserClick(anchorImageView, workBean.getUser());
    }

    // Keywords are split on commas, with one inflated tag per piece: "a,b" gives two tags, ""
    // gives one empty tag, and trailing commas add none. A null keyword string throws inside the
    // try, so only a log line is written and no tags are added.
    try {
      String words = workBean.getKeywords();
      String[] list = words.split(",");
      for (String w : list
      ) {
        // Inflated without attaching, so the layout params come from tagLayout, and then added
        // explicitly.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_item_tag, tagLayout, false);
        TextView wordView = v.findViewById(R.id.tv_word);
        wordView.setText(w);
        // Each tag's clicks are routed to this fragment's onClick.
        v.setOnClickListener(this);
        tagLayout.addView(v);
      }
    } catch (Exception e) {
      LogUtils.e("关键词解析出错！");
    }

  }

  @Override
  public void onClick(View v) {

  }
}
