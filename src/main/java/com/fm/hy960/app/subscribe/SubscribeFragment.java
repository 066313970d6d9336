/*
 * Hosts the subscription screen as four tabs in a ViewPager linked to a SlidingTabLayout. The tabs
 * hold the subscription-works, default-works and play-history lists from
 * `MySubscribeWorkFragment`, followed by a spot-subscription fragment. The page count follows the
 * `subscribe_tab` string array, while the pages themselves come from `fragments` by index.
 */
package com.fm.hy960.app.subscribe;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.app.base.BaseMainFragment;
import com.fm.hy960.app.spot.MySubscribeSpotFragment;

import java.util.ArrayList;
import java.util.List;

public class SubscribeFragment extends BaseMainFragment {

    public SlidingTabLayout tabLayout;

    public ViewPager viewPager;

    public TabPagerAdapter pagerAdapter;

    public String[] tabTitles;

    public List<BaseFragment> fragments = new ArrayList<>();

    public SubscribeFragment() {
    }

    public static SubscribeFragment newInstance() {
        return new SubscribeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subscribe;
    }

    @Override
    public void initView() {
        tabLayout = rootView.findViewById(R.id.tb_subscribe);
        viewPager = rootView.findViewById(R.id.vp_subscribe);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive; from the first tab, tabs
        // two and three stay created.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // Titles are read after the adapter is attached, so `getCount` returns 0 until the notify
        // calls below refresh the pager and tabs.
        tabTitles = getResources().getStringArray(R.array.subscribe_tab);

        fragments.add(MySubscribeWorkFragment.newSubscriptionInstance());
        fragments.add(MySubscribeWorkFragment.newInstance());
        fragments.add(MySubscribeWorkFragment.newOrderInstance());
        fragments.add(MySubscribeSpotFragment.newInstance());
        // Both the pager and the tab strip must be notified once `fragments` and `tabTitles` are
        // filled, otherwise neither shows the pages.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResumeLoaded() {

    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page's fragment reaches RESUMED; the others
            // stop at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // The count comes from the titles but `getItem` indexes `fragments`, so the title
            // array must not have more than four entries.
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
