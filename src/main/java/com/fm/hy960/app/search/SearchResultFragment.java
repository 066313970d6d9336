/*
 * Hosts six result tabs in a ViewPager with a sliding tab strip, created once by the adapter: All,
 * News, FineWork, Live, Circle and Anchor at positions 0 to 5. While alive it is registered with
 * BusUtils, so a message tagged "bus_all_search_type" can switch to a given tab.
 * refreshCurrentPage, called by SearchActivity for a repeated search, reloads only the visible
 * tab.
 */
package com.fm.hy960.app.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.blankj.utilcode.util.BusUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.app.search.all.AllFragment;
import com.fm.hy960.app.search.anchor.AnchorFragment;
import com.fm.hy960.app.search.circle.CircleFragment;
import com.fm.hy960.app.search.finework.FineWorkFragment;
import com.fm.hy960.app.search.live.LiveFragment;
import com.fm.hy960.app.search.news.NewsFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment {
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public SearchResultFragment.SearchPagerAdapter pagerAdapter;
    public String searchType;


    /**
     * Holds the tab fragments itself; getItem returns the stored instances rather than new ones,
     * and refreshCurrentPage uses getItem to find the tab to reload.
     */
    public class SearchPagerAdapter extends FragmentPagerAdapter {
        public List<BaseSearchResultFragment> fragments;

        public SearchPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible tab is moved to RESUMED; the others are held at
            // STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            fragments = new ArrayList<>();
            fragments.add(AllFragment.newInstance());
            fragments.add(NewsFragment.newInstance());
            fragments.add(FineWorkFragment.newInstance());
            fragments.add(LiveFragment.newInstance());
            fragments.add(CircleFragment.newInstance());
            fragments.add(AnchorFragment.newInstance());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }
    }


    @Override
    public void initView() {
        BusUtils.register(this);
        tabLayout = rootView.findViewById(R.id.tb_search);
        viewPager = rootView.findViewById(R.id.vp_results);
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With six tabs, pages within four positions of the current one are kept, e.g. from tab 0
        // tabs 0 to 4 stay alive.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
        // "community" opens on position 4, the CircleFragment tab.
        if ("community".equals(searchType)) {
            viewPager.setCurrentItem(4);
        }

    }

    @Override
    public void onResumeLoaded() {

    }

    @Override
    public void loadData() {

    }

    @BusUtils.Bus(tag = "bus_all_search_type", threadMode = BusUtils.ThreadMode.MAIN)
    public void fragmentMove(int currentPage) {
        // Maps bus codes to tab positions, e.g. 0x105 goes to 5 (Anchor) and 0x106 to 4 (Circle);
        // any other value is ignored.
        switch (currentPage) {
            case 0x102:
                viewPager.setCurrentItem(1);
                break;
            case 0x103:
                viewPager.setCurrentItem(2);
                break;
            case 0x104:
                viewPager.setCurrentItem(3);
                break;
            case 0x105:
                viewPager.setCurrentItem(5);
                break;
            case 0x106:
                viewPager.setCurrentItem(4);
                break;
        }
    }


    public void refreshCurrentPage() {
        // Every adapter item is a BaseSearchResultFragment, so this cast holds for every position.
        BaseSearchResultFragment fragment = (BaseSearchResultFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        fragment.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the register call in initView so the bus stops delivering to a destroyed
        // fragment.
        BusUtils.unregister(this);
    }

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
