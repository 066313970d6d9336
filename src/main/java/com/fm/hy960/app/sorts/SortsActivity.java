/*
 * Shows category tabs in a ViewPager driven by SortsPresenter. onCreate builds an empty pager
 * adapter, binds it to the SlidingTabLayout, then asks the presenter to load. onSortsLoaded later
 * fills the adapter with one SortsFragment per handled tab name. The presenter is detached and
 * released in onDestroy.
 */
package com.fm.hy960.app.sorts;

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
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.TabAllBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类总览界面
 */
public class SortsActivity extends HyBaseActivity implements SortsContract.View2 {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public SortsPagerAdapter pagerAdapter;

    public SortsContract.Presenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorts);

        presenter = new SortsPresenter(this);

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        tabLayout = findViewById(R.id.tb_sorts);
        viewPager = findViewById(R.id.vp_sorts);

        pagerAdapter = new SortsPagerAdapter(getSupportFragmentManager());

        // A limit of 3 keeps every built page alive in the pager, since onSortsLoaded builds at
        // most three fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        presenter.loadSorts();
    }

    @Override
    public void onSortsLoaded(TabAllBean tabAllBean) {
        // Tab names come from the all_sorts_tab array, and the index picks the data: 0 article, 1
        // program, 2 live. Indices past 2 match no case, so an array of four names yields three
        // fragments and the fourth name is unused. Fewer than three names yields fewer pages.
        String[] tabNames = getResources().getStringArray(R.array.all_sorts_tab);

        List<BaseFragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabNames.length; i++) {
            String tabName = tabNames[i];

            switch (i) {
                case 0:
                    fragments.add(SortsFragment.newInstance(tabName, tabAllBean.getArticle()));
                    break;
                case 1:
                    fragments.add(SortsFragment.newInstance(tabName, tabAllBean.getProgram()));
                    break;
                case 2:
                    fragments.add(SortsFragment.newInstance(tabName, tabAllBean.getLive()));
                    break;
            }
        }

        pagerAdapter.setData(fragments);
    }

    @Override
    public void onDestroy() {
        // The null check skips detaching when the presenter was already released.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * Pager adapter whose fragment list setData replaces wholesale. Page titles come from each
     * fragment's getTitle, not from the array directly.
     */
    public class SortsPagerAdapter extends FragmentPagerAdapter {
        public List<BaseFragment> fragments = new ArrayList<>();

        public SortsPagerAdapter(FragmentManager fm) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED;
            // the others stay STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void setData(List<BaseFragment> fragments) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
            notifyDataSetChanged();

            // SlidingTabLayout builds its tabs from the pager adapter, so it must be told
            // separately after the pages change, or the strip keeps its old tabs.
            tabLayout.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }
    }

}
