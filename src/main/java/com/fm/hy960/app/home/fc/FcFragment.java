/*
 * Hosts child fragments as swipeable pages under a sliding tab strip for one tab's data.
 * newInstance stores the TabBean in the arguments, and initView builds a ChildSortPresenter from
 * it, attaches a PagerAdapter to the ViewPager and tab strip, and then asks the presenter to load.
 * The fragment list comes back through setFragments, which refills the adapter.
 */
package com.fm.hy960.app.home.fc;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：按标签分页显示子页面
 */
public class FcFragment extends BaseFragment implements FcContract.View2 {
    public FcContract.Presenter presenter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;

    public static FcFragment newInstance(TabBean tabBean) {
        FcFragment fragment = new FcFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_info", tabBean);
        fragment.setArguments(bundle);
        fragment.setTitle(tabBean.getName());
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_fc;
    }

    @Override
    public void initView() {
        // Without arguments nothing is set up, so pagerAdapter stays null and later setFragments
        // calls are ignored.
        if (getArguments() == null) {
            return;
        }
        presenter = new ChildSortPresenter(this, (TabBean) getArguments().getSerializable("tab_info"));
        tabLayout = rootView.findViewById(R.id.tb_fc);
        viewPager = rootView.findViewById(R.id.vp_fc);
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on every swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        presenter.loadData();

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResumeLoaded() {

    }

    public class PagerAdapter extends FragmentPagerAdapter {

        public List<BaseFragment> fragments = new ArrayList<>();
        public PagerAdapter(FragmentManager fm) {
            // Only the visible page is moved to the resumed state; the other retained pages stay
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        }

        /**
         * Copies the given fragments into the adapter's own list, refreshes both the pager and the
         * tab strip, and selects the first tab without animation; it uses the outer tabLayout, so
         * initView must have run first.
         */
        public void setData(List<BaseFragment> fragments) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
            notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
            tabLayout.setCurrentTab(0, false);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }
    }

    @Override
    public void setFragments(List<BaseFragment> fragments) {
        if (pagerAdapter != null) {
            pagerAdapter.setData(fragments);
        }

    }

}
