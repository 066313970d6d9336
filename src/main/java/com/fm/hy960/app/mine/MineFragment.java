/*
 * Shows the "mine" tab: a header with the logged-in user's avatar, badge, nickname, profile and
 * counts, and entries that open other screens. The header is always drawn by setUserInfo from the
 * user cached in GlobalDataRepository. setUserInfo runs once from initView and again on each
 * "login_change" bus post. refreshUserInfo fetches the user from the server, updates or clears
 * that cache, and posts "login_change". So every fetch, whether it succeeds or fails, redraws the
 * header on the main thread.
 */
package com.fm.hy960.app.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.dialog.UploadDialog;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.BaseMainFragment;
import com.fm.hy960.app.customservice.CustomerServiceActivity;
import com.fm.hy960.app.fanslist.FansListActivity;
import com.fm.hy960.app.followlist.FollowListActivity;
import com.fm.hy960.app.gongzuotai.GongzuotaiActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.record.RecordActivity;
import com.fm.hy960.app.shezhi.ShezhiActivity;
import com.fm.hy960.app.spot.publish.UserSpotActivity;
import com.fm.hy960.app.transaction.TransactionRecordActivity;
import com.fm.hy960.app.user.UserInfoSetActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.app.xiaoxi.XiaoxiActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.ui.CompanyActivity;
import com.fm.hy960.wky.ui.DakaActivity;

import rx.RxSchedulers;

import net.ellazo.BaseSubscriber;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

/**
 * 我的页面
 */
public class MineFragment extends BaseMainFragment implements View.OnClickListener {

	/**
	 * Bound in initView, and the same view is the iv_user_avatar click target, so it both shows
	 * the avatar and opens the profile or login screen.
	 */
	public ImageView avatarView;
	/**
	 * Shown only for identity 1 or 2, with a different drawable for each; it is hidden and cleared
	 * for any other identity and when logged out.
	 */
	public ImageView identityBadgeView;
	public TextView nameText;//昵称
	public TextView infoText;//简介
	public TextView followCountText;
	public TextView fansCountText;
	public TextView praiseCountText;
	/**
	 * Created once in initView and reused; its two button listeners are set again on every
	 * workbench tap that finds an unverified identity 0 user.
	 */
	public UploadDialog authDialog;

	public static MineFragment newInstance() {
		return new MineFragment();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_mine;
	}

	@Override
	public void initView() {
		rootView.findViewById(R.id.iv_user_avatar).setOnClickListener(this);
		rootView.findViewById(R.id.iv_setting).setOnClickListener(this);
		rootView.findViewById(R.id.tv_message).setOnClickListener(this);
		rootView.findViewById(R.id.tv_history).setOnClickListener(this);
		rootView.findViewById(R.id.tv_service).setOnClickListener(this);
		rootView.findViewById(R.id.tv_transaction).setOnClickListener(this);
		rootView.findViewById(R.id.tv_fans_btn).setOnClickListener(this);
		rootView.findViewById(R.id.tv_follow_btn).setOnClickListener(this);
		rootView.findViewById(R.id.tv_main_page).setOnClickListener(this);
		rootView.findViewById(R.id.tv_spot).setOnClickListener(this);
		avatarView = rootView.findViewById(R.id.iv_user_avatar);
		identityBadgeView = rootView.findViewById(R.id.iv_user_avatar_wk);
		nameText = rootView.findViewById(R.id.tv_user_name);
		infoText = rootView.findViewById(R.id.tv_info);
		praiseCountText = rootView.findViewById(R.id.tv_praise_count);
		followCountText = rootView.findViewById(R.id.tv_follow_count);
		fansCountText = rootView.findViewById(R.id.tv_fans_count);
		rootView.findViewById(R.id.tv_workbench).setOnClickListener(this);

		authDialog = new UploadDialog(getActivity(), R.style.BottomDialog, "请先进行认证", "大咖认证", "企业认证");

		// Draws the cached login state directly once, because the bus registration on the next
		// line only reacts to later "login_change" posts.
		setUserInfo();
		BusUtils.register(this);
	}

	/**
	 * Fetches fresh user info only when logged in; a logged-out user keeps the defaults that
	 * setUserInfo already drew.
	 */
	@Override
	public void loadData() {
		//判断是否登陆
		if (GlobalDataRepository.INSTANCE.isUserLogin()) {
			//刷新用户信息
			refreshUserInfo();
		}
	}

	/**
	 * Same login check as loadData, so the server fetch repeats each time the base class calls
	 * this hook.
	 */
	@Override
	public void onResumeLoaded() {
		if (GlobalDataRepository.INSTANCE.isUserLogin()) {
			refreshUserInfo();
		}
	}

	/**
	 * Fetches the current user through getNowShenhe. Both outcomes post "login_change", so
	 * setUserInfo redraws the header either way.
	 */
	public void refreshUserInfo() {
		ApiDataSource.INSTANCE.getNowShenhe().compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<BaseResponse<UserInfoBean>>() {
			@Override
			public void onFailure(String code, String msg) {
				//退出登录
				GlobalDataRepository.INSTANCE.loginOut();
				BusUtils.post("login_change");
				Log.i("UserInfoSetPresenter", msg);
			}

			@Override
			public void onSuccess(BaseResponse<UserInfoBean> t) {
				// Stores the bean before posting, because setUserInfo reads the user back from
				// GlobalDataRepository and not from this response.
				GlobalDataRepository.INSTANCE.setUserInfo(t.getData());
				BusUtils.post("login_change");
				Log.i("UserInfoSetPresenter", t.getCode() + ":" + t.getMsg());
			}
		});
	}


	@Override
	public void onClick(View v) {
		// Apart from the settings icon, each entry checks login first. A logged-in user goes to
		// the target and returns early; otherwise control falls through to LoginActivity.
		switch (v.getId()) {
			case R.id.iv_setting://设置
				navigateTo(ShezhiActivity.class);
				break;
			case R.id.iv_user_avatar://头像
				if (GlobalDataRepository.INSTANCE.isUserLogin()) {
					navigateTo(UserInfoSetActivity.class);
					return;
				}
				navigateTo(LoginActivity.class);
				break;
			case R.id.tv_fans_btn://粉丝点击
				if (GlobalDataRepository.INSTANCE.isUserLogin()) {
					Intent intent = new Intent(getActivity(), FansListActivity.class);
					// The logged-in user's id is cast to int for the "userId" extra; the follow
					// list does the same, while the main page passes the id to startWithWorkId
					// without the cast.
					intent.putExtra("userId", (int) GlobalDataRepository.INSTANCE.getLoginUserInfo().getId());
					startActivity(intent);
					return;
				}
				navigateTo(LoginActivity.class);
				break;
			case R.id.tv_follow_btn://关注点击
				if (GlobalDataRepository.INSTANCE.isUserLogin()) {
					Intent intent = new Intent(getActivity(), FollowListActivity.class);
					intent.putExtra("userId", (int) GlobalDataRepository.INSTANCE.getLoginUserInfo().getId());
					startActivity(intent);
					return;
				}
				navigateTo(LoginActivity.class);
				break;
			case R.id.tv_message://消息
				if (GlobalDataRepository.INSTANCE.isUserLogin()) {
					navigateTo(XiaoxiActivity.class);
					return;
				}
				navigateTo(LoginActivity.class);
				break;
			case R.id.tv_transaction://交易记录
				if (GlobalDataRepository.INSTANCE.isUserLogin()) {
					navigateTo(TransactionRecordActivity.class);
					return;
				}
				navigateTo(LoginActivity.class);
				break;
			case R.id.tv_main_page://主页
				if (GlobalDataRepository.INSTANCE.isUserLogin()) {
					UserDetailActivity.startWithWorkId(getActivity(), GlobalDataRepository.INSTANCE.getLoginUserInfo().getId());
					return;
				}
				navigateTo(LoginActivity.class);
				break;
			case R.id.tv_service://客服
				if (GlobalDataRepository.INSTANCE.isUserLogin()) {
					navigateTo(CustomerServiceActivity.class);
					return;
				}
				navigateTo(LoginActivity.class);
				break;
			case R.id.tv_spot://足迹
				if (GlobalDataRepository.INSTANCE.isUserLogin()) {
					navigateTo(UserSpotActivity.class);
					return;
				}
				navigateTo(LoginActivity.class);
				break;
			case R.id.tv_history://历史记录
				if (GlobalDataRepository.INSTANCE.isUserLogin()) {
					navigateTo(RecordActivity.class);
					return;
				}
				navigateTo(LoginActivity.class);
				break;
			case R.id.tv_workbench://工作台+企业认证
				if (GlobalDataRepository.INSTANCE.isUserLogin()) {
					// Identity 0 users cannot open the workbench. With verify 0 they get the
					// choice dialog; any other verify value shows a wait-for-review toast. Any
					// non-zero identity goes straight to GongzuotaiActivity.
					if (GlobalDataRepository.INSTANCE.getLoginUserInfo().getIdentity() == 0) {
						if (GlobalDataRepository.INSTANCE.getLoginUserInfo().getVerify() == 0) {
							authDialog.show();
							// Listeners are attached after show() and replaced on each tap. Each
							// one navigates to its screen and then dismisses the dialog.
							authDialog.setImageListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									navigateTo(DakaActivity.class);
									authDialog.dismiss();
								}
							});
							authDialog.setPhotoListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									navigateTo(CompanyActivity.class);
									authDialog.dismiss();
								}
							});
						} else {
							showToast("请耐心等待审核");
						}

					} else {
						navigateTo(GongzuotaiActivity.class);
					}

					// Refreshes after every logged-in workbench tap, so a changed identity or
					// verify value is in the cached bean by the next tap.
					refreshUserInfo();
					return;
				}
				navigateTo(LoginActivity.class);
				break;

			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView, so "login_change" posts stop reaching this
		// fragment's views once it is destroyed.
		BusUtils.unregister(this);
	}


	@Override
	public void onStart() {
		super.onStart();
		// Checked on every onStart and not once in initView, so switching teen mode elsewhere
		// hides or restores the transaction and workbench entries the next time the fragment
		// starts.
		if (PreferenceLocalDataSource.INSTANCE.getTeenMode()) {
			rootView.findViewById(R.id.tv_transaction).setVisibility(View.GONE);
			rootView.findViewById(R.id.tv_workbench).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.tv_transaction).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.tv_workbench).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Called directly from initView and by the bus for each "login_change" post; the bus delivers
	 * on the main thread because the method touches views.
	 */
	@BusUtils.Bus(tag = "login_change", threadMode = BusUtils.ThreadMode.MAIN)
	public void setUserInfo() {
		UserInfoBean userInfoBean = GlobalDataRepository.INSTANCE.getLoginUserInfo();
		boolean isLogin = GlobalDataRepository.INSTANCE.isUserLogin();
		if (isLogin) {
			ImageLoader.loadCircleAvatar(avatarView, ImageUrlHelper.getFullUrl(userInfoBean.getAvatar()));
			// For example, identity 1 shows txk_grzb and identity 2 shows txk_qyzb. Identity 0 or
			// any other value hides the badge and clears its image.
			if (userInfoBean.getIdentity() == 1) {
				identityBadgeView.setVisibility(View.VISIBLE);
				identityBadgeView.setImageResource(R.drawable.txk_grzb);
			} else if (userInfoBean.getIdentity() == 2) {
				identityBadgeView.setVisibility(View.VISIBLE);
				identityBadgeView.setImageResource(R.drawable.txk_qyzb);
			} else {
				identityBadgeView.setVisibility(View.GONE);
				ImageLoader.clearImage(identityBadgeView);
			}
			nameText.setText(userInfoBean.getNickname());
			infoText.setText(userInfoBean.getProfile());
			fansCountText.setText(String.valueOf(userInfoBean.getFans_count()));
			followCountText.setText(String.valueOf(userInfoBean.getFollowCount()));
			praiseCountText.setText(String.valueOf(userInfoBean.getPraiseCount()));
		} else {
			nameText.setText(R.string.mine_user_normal_name);
			infoText.setText(R.string.mine_user_normal_info);

			// 默认头像
			ImageLoader.clearImage(avatarView);
			// The loader's image was cleared on the line above before the local default drawable
			// is set, so the previous user's avatar does not stay.
			avatarView.setImageResource(R.drawable.mine_bg_tx);

			ImageLoader.clearImage(identityBadgeView);
			identityBadgeView.setVisibility(View.GONE);
			// Counts reset to 0, so no figures from the previous account remain on screen.
			fansCountText.setText(String.valueOf(0));
			followCountText.setText(String.valueOf(0));
			praiseCountText.setText(String.valueOf(0));
		}
	}
}
