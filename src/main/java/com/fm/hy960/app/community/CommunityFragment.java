/*
 * Hosts the community screen: a tab strip over a pager holding a post list and a circle page, plus
 * publish and search buttons. It asks the server whether followed users posted since the stored
 * refresh time. If they did, it puts a dot on the first tab and sets the static followUpdated
 * flag, which the list page reads and clears through the follow_list_show bus event. Bus events
 * for login, publishing and follow changes update the publish button or refresh the first page.
 */
package com.fm.hy960.app.community;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BusUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.base.BaseMainFragment;
import com.fm.hy960.app.circle.CircleFragment;
import com.fm.hy960.app.community.pubilsh.PublishActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.search.SearchActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseMainFragment implements View.OnClickListener {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public CommunityPagerAdapter pagerAdapter;

    /**
     * Index 0 must be the post list, since the bus handlers call refreshData on fragments.get(0).
     */
    public List<BaseHomeListFragment> fragments = new ArrayList<>();

    /**
     * Drives the page count, so the string array must not have more entries than fragments has.
     */
    public String[] tabTitles;

    //圈友是否更新了
    public static boolean followUpdated = false;
    /**
     * Kept so that onDestroy can cancel a follow check still in flight; each new check overwrites
     * it.
     */
    public Disposable followRequest = null;

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    public void initView() {

        tabLayout = rootView.findViewById(R.id.tb_community);
        viewPager = rootView.findViewById(R.id.vp_community);

        rootView.findViewById(R.id.iv_add).setOnClickListener(this);
        rootView.findViewById(R.id.iv_search).setOnClickListener(this);

        pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);

        // Titles and pages are filled after the adapter is attached, so both the pager adapter and
        // the tab strip are told to refresh.
        tabTitles = getResources().getStringArray(R.array.community_tab);
        fragments.add(CommunityListFragment.newInstance(-1));
        fragments.add(CircleFragment.newInstance());
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        setAdd();
        //默认选中第一个
        tabLayout.setCurrentTab(0);
        // Registered here and unregistered in onDestroy; the bus methods below receive events only
        // in between.
        BusUtils.register(this);
    }

    @Override
    public void loadData() {
        requestFollowNew();
    }

    @Override
    public void onResumeLoaded() {
        //更新是否登录用户
        setAdd();
        // Runs on every resume, so the button follows login changes and the dot can appear after
        // returning.
        requestFollowNew();
    }

    @BusUtils.Bus(tag = "follow_list_show", threadMode = BusUtils.ThreadMode.MAIN)
    public void followShow() {
        // Posted by the list page once it has shown the new follow posts. It clears the flag and
        // the dot.
        followUpdated = false;
        tabLayout.hideMsg(0);
    }

    public final void requestFollowNew() {
        // Skipped when no user is logged in. A server count above 0 shows the dot and sets the
        // flag; a count of 0, null data or a failure leaves the current state as it is.
        if (!GlobalDataRepository.INSTANCE.isUserLogin()) {
            return;
        }
        followRequest = ApiDataSource.INSTANCE.getFollowNew(PreferenceLocalDataSource.INSTANCE.getKeyLastRefreshTime())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<Integer>>() {
                    @Override
                    public void onSuccess(BaseResponse<Integer> o) {
                        if (o.getData() != null && o.getData() > 0) {
                            selectFirstTab();
                            followUpdated = true;
                        }
                    }

                    @Override
                    public void onFailure(String error_code, String error_msg) {

                    }
                });
    }

    public void selectFirstTab() {
        // Only marks tab 0 with a dot; the selected tab stays the same.
        tabLayout.showDot(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // The publish screen opens only when ensureLogin returns true.
                if (LoginActivity.ensureLogin(getContext())) {
                    navigateTo(PublishActivity.class);
                }
                break;
            case R.id.iv_search:
                SearchActivity.start(getActivity(),"community");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (followRequest != null && !followRequest.isDisposed()) {
            followRequest.dispose();
            followRequest = null;
        }
        BusUtils.unregister(this);
        super.onDestroy();
    }


    /**
     * Runs from initView, on each resume and on the login_change event. Logged-out users never see
     * the button. Logged-in users see it only when their identity is above 0, so 0 hides it and 1
     * shows it.
     */
    @BusUtils.Bus(tag = "login_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setAdd() {
        // The publish button's frame holds its word, so the frame is what hides.
        if (!GlobalDataRepository.INSTANCE.isUserLogin()) {
            ((View) rootView.findViewById(R.id.iv_add).getParent()).setVisibility(View.GONE);
        } else {
            ((View) rootView.findViewById(R.id.iv_add).getParent()).setVisibility(
                    GlobalDataRepository.INSTANCE.getLoginUserInfo().getIdentity() > 0
                            ? View.VISIBLE : View.GONE);
        }
    }

    @BusUtils.Bus(tag = "publish_success", threadMode = BusUtils.ThreadMode.MAIN)
    public void showMyFollowList() {
        // Jumps to the post list without animation and reloads it so the new post appears.
        tabLayout.setCurrentTab(0, false);
        fragments.get(0).refreshData();

    }


    @BusUtils.Bus(tag = "user_follow", threadMode = BusUtils.ThreadMode.MAIN)
    public void joinChange(BaseUserInfoBean b) {
        // The list page also listens to this tag and patches follow flags in place; here the first
        // page is reloaded as well.
        fragments.get(0).refreshData();

    }



    public class CommunityPagerAdapter extends FragmentPagerAdapter {

        public CommunityPagerAdapter(FragmentManager fm) {
            // Only the visible page is moved to resumed; the other page stays started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // Returns 0 until initView has read the titles.
            return tabTitles == null ? 0 : tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
