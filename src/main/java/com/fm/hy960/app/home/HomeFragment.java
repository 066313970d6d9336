/*
 * Runs the home screen: a pager whose first page is always an index page, followed by tab pages
 * that HomePresenter builds, under a header with a logo, a city label, search, scan and tab-more
 * buttons. Tab pages reach the view later through showTabs, which replaces the adapter's whole
 * list. When the pager lands on the guide tab, the header swaps the logo for the city label, moves
 * the search box and asks for location permission; the city name then arrives as a "city_info" bus
 * event. A teen-mode preference hides the tab-more button and reloads the tabs when it changes
 * between resumes.
 */
package com.fm.hy960.app.home;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.app.base.BaseMainFragment;
import com.fm.hy960.app.home.index.IndexFragment;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.app.scan.zxing.android.CaptureActivity;
import com.fm.hy960.app.search.SearchActivity;
import com.fm.hy960.app.search.spot.SearchSpotActivity;
import com.fm.hy960.app.sorts.SortsActivity;
import com.fm.hy960.app.spot.CityActivity;
import com.fm.hy960.app.spot.SpotDetailActivity;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.bean.spot.CityInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;

import app.chat.dialog.ConfirmDialog;
import app.music.MusicController;
import app.media4.ImageUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseMainFragment implements HomeContract.View2,View.OnClickListener  {
    /**
     * Shared by the grant check and the permission request, so both cover the same pair.
     */
    public final static String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION} ;
    public ConstraintLayout rootLayout;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public HomeContract.Presenter presenter;
    /**
     * True while the pager shows the guide tab; the search box uses it to pick which search screen
     * to open.
     */
    public boolean indexSelected;
    public TextView cityText;

    public OnIndexChangedListener listener;
    /**
     * Teen-mode value last read from preferences; onResumeLoaded compares against it so tabs
     * reload only when the setting actually changed.
     */
    public boolean  teenMode=false;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        // Created first because the page listener and the loadTabs call below both go through it.
        presenter = new HomePresenter(this);
        rootLayout = rootView.findViewById(R.id.cl_home);
        rootView.findViewById(R.id.v_home_nav_search_bg).setOnClickListener(this);
        rootView.findViewById(R.id.iv_home_tab_more).setOnClickListener(this);
        rootView.findViewById(R.id.iv_scanning).setOnClickListener(this);
        rootView.findViewById(R.id.v_city).setOnClickListener(this);
        rootView.findViewById(R.id.iv_home_nav_logo).setOnClickListener(this);
        cityText = rootView.findViewById(R.id.tv_city);

        tabLayout = rootView.findViewById(R.id.tb_home);
        viewPager = rootView.findViewById(R.id.vp_home_list);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // the pager's first page is the IndexFragment, so tab indexes are shifted by one
                indexSelected = presenter.getCurrentTabIndex() >= 0 && presenter.getCurrentTabIndex() + 1 == position;
                if (listener != null)
                    listener.onIndexChanged(indexSelected);
                // Runs on every selection, so choosing the guide tab again reshows the permission
                // dialog or starts location again.
                updateLocationViews(indexSelected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setViewPager(viewPager);
        // The header starts in the logo state before any tabs exist.
        updateLocationViews(false);

        // The pages come back later on the main thread through showTabs.
        presenter.loadTabs();

        // Enables the "city_info" handler below; onDestroy undoes it.
        BusUtils.register(this);
    }

    @Override
    public void loadData() {
        teenMode=PreferenceLocalDataSource.INSTANCE.getTeenMode();
        updateTabMoreVisibility(teenMode);
    }

    @Override
    public void onResumeLoaded(){
        boolean status=PreferenceLocalDataSource.INSTANCE.getTeenMode();

        updateTabMoreVisibility(status);
        // Only a change reloads the tabs, and a reload rebuilds every page and returns to the
        // first one through setData.
        if(status!=teenMode)
        {
            teenMode=status;
            presenter.loadTabs();
        }
    }

    public final void showLocationPermissionDialog() {
        // Nothing is shown once both location permissions are granted; location starts at once.
        if (!PermissionUtils.isGranted(LOCATION_PERMISSIONS)) {
            final ConfirmDialog dialog = new ConfirmDialog(getContext(), R.style.BottomDialog, "打开定位权限获取附近景点");
            dialog.show();
            // Only the confirm button leads on to the system permission request.
            dialog.setConfirmListener(view -> requestLocationPermission(dialog, view));
        } else {
            presenter.startLocation();
        }
    }

    private void requestLocationPermission(ConfirmDialog dialog, View view) {
        // The dialog is closed first so it is gone before the system prompt appears.
        dialog.dismiss();
        PermissionUtils.permission(LOCATION_PERMISSIONS)
                .callback(new PermissionCallback(this))
                .request();
    }

    /**
     * True is the guide-tab state: city label shown, logo frame hidden, search box re-anchored and
     * location requested; false restores the logo and removes the city label from the layout with
     * GONE.
     */
    public final void updateLocationViews(boolean isVisibility) {
        // The logo's frame holds its word, so the frame is what hides.
        if (isVisibility) {
            ((View) rootView.findViewById(R.id.iv_home_nav_logo).getParent()).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.v_city).setVisibility(View.VISIBLE);
            showLocationPermissionDialog();
        } else {
            ((View) rootView.findViewById(R.id.iv_home_nav_logo).getParent()).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.v_city).setVisibility(View.GONE);
        }
        updateSearchLayout(isVisibility);
    }

    public final void updateSearchLayout(boolean isVisibility) {
        // Clones the current constraints so only the search box's start edge changes; applyTo then
        // relays the layout. For example, true anchors that edge to the end of gl_mid1 and false
        // to the end of gl_mid.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.connect(R.id.v_home_nav_search_bg, ConstraintSet.START, isVisibility ? R.id.gl_mid1 : R.id.gl_mid, ConstraintSet.END);
        set.applyTo(rootLayout);
    }

    @BusUtils.Bus(tag = "city_info", threadMode = BusUtils.ThreadMode.MAIN)
    public void location(CityInfoBean cityInfoBean) {
        if (cityInfoBean != null) {
            cityText.setText(cityInfoBean.getName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code the scan button uses, so only scanner results get here; a result
        // without the "codedContent" extra is ignored.
        if (requestCode == 17) {
            if (data != null && data.hasExtra("codedContent")) {
                handleScanResult(data.getStringExtra("codedContent"));
            }
        }
    }

    public final void handleScanResult(String result) {
        // Accepts only a non-empty string that ImageUrlHelper sees as a URL. For example, a URL it
        // maps to spot id 12 opens that spot's detail, an id of 0 or less opens the URL in a web
        // page, and anything else shows a toast.
        if (!TextUtils.isEmpty(result) && ImageUrlHelper.isValidUrl(result)) {
            long id = ImageUrlHelper.getSpotId(result);
            if (id > 0) {
                SpotDetailActivity.start(getContext(), id);
            } else {
                AdWebActivity.start(getContext(), result);
            }
        } else {
            showToast("不支持打开此二维码！");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home_nav_logo:
                // Nothing happens without a default track; otherwise the track is queued before
                // the player opens so the player has something to play.
                if (GlobalDataRepository.INSTANCE.getDefaultMusic() != null) {
                    MusicController.addToPlayList(GlobalDataRepository.INSTANCE.getDefaultMusic());
                    PlayerActivity.start(getContext());
                }
                break;
            case R.id.iv_home_tab_more:
                navigateTo(SortsActivity.class);
                break;
            case R.id.v_home_nav_search_bg:
                // The search screen follows the selected tab: spot search on the guide tab,
                // general search elsewhere, and both are told they came from "home".
                if (indexSelected) {
                    SearchSpotActivity.start(getActivity(), "home");
                } else {
                    SearchActivity.start(getActivity(), "home");
                }
                break;
            case R.id.v_city:
                CityActivity.start(getActivity());
                break;
            case R.id.iv_scanning:
                // Same request code that onActivityResult checks.
                startActivityForResult(new Intent(getContext(), CaptureActivity.class), 17);
                break;
        }
    }

    public void setListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void showTabs(List<BaseFragment> list, List<String> titles) {
        // Titles are ignored here; each page's title comes from its fragment's getTitle.
        if (pagerAdapter != null)
            pagerAdapter.setData(list);
    }

    @Override
    public void onDestroy() {
        // Detaching clears pending tab loads and destroys the location client; the bus
        // registration is dropped before super so no further event reaches this fragment.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        BusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Adapter whose page list is replaced wholesale on each load;
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public List<BaseFragment> pages = new ArrayList<>();
        // Offset for item ids, moved past the previous pages on every setData so new pages get new ids.
        private long idBase = 0;
        public TabPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void setData(List<BaseFragment> list) {
            // Example: a first load of 3 tabs gives 4 pages with ids 0 to 3; the next load raises
            // idBase to 4, so its ids start at 4 and FragmentPagerAdapter, which looks up existing
            // fragments by item id, builds the new fragments instead of reusing the old ones.
            idBase += pages.size();
            pages.clear();
            // A null list, as sent on a load error, leaves only the index page.
            if (list == null) {
                list = new ArrayList<>();
            }
            pages.addAll(list);
            // The index page goes in at position 0 after the tabs are added, so the count is never
            // below one and every presenter index sits one higher in the pager.
            pages.add(0, IndexFragment.newInstance());

            notifyDataSetChanged();
            // The tab strip is rebuilt from the new page titles, then the first tab is selected
            // without animation.
            tabLayout.notifyDataSetChanged();
            tabLayout.setCurrentTab(0, false);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return pages.get(i);
        }

        @Override
        public long getItemId(int position) {
            return idBase + position;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every existing page drop out on notifyDataSetChanged, so a
            // reload never keeps stale pages.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).getTitle();
        }
    }

    /**
     * In teen mode both the more button and its right padding view are set to GONE, so they take
     * no space in the tab row.
     */
    public final void updateTabMoreVisibility(boolean teenMode) {
        if(teenMode)
        {
            rootView.findViewById(R.id.iv_home_tab_more).setVisibility(View.GONE);
            rootView.findViewById(R.id.v_home_tab_right_padding).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.iv_home_tab_more).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.v_home_tab_right_padding).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Told after each page selection whether the guide tab is now showing.
     */
    public interface OnIndexChangedListener {
        void onIndexChanged(boolean isIndex);
    }
}
