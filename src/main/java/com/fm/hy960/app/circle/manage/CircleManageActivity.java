/*
 * Hosts a pager with one tab per management page, plus an add button that opens AddCircleActivity.
 * The adapter is attached while fragments is still empty, and loadTabs then fills fragments and
 * tabTitles and notifies both the adapter and the tab strip. The adapter reads both fields on
 * demand, so pages appear only after that notification.
 */
package com.fm.hy960.app.circle.manage;

import android.os.Bundle;
import android.view.View;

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

import java.util.ArrayList;
import java.util.List;

public class CircleManageActivity extends HyBaseActivity {
    /**
     * List order is page order and must line up with tabTitles by index.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public String[] tabTitles;
    public ManagePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_manage);

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        viewPager = findViewById(R.id.vp_content);
        tabLayout = findViewById(R.id.tb_detail);

        pagerAdapter = new ManagePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // With only two pages, a limit of 3 keeps both fragments alive when switching tabs.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setViewPager(viewPager);

        findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleManageActivity.this.openActivity(AddCircleActivity.class);
            }
        });

        // This runs after setViewPager so that the tab strip already bound to the pager can be
        // told to rebuild its tabs.
        loadTabs();
    }

    /**
     * Appends without clearing, so each call adds two more pages.
     */
    public final void loadTabs() {
        tabTitles = getResources().getStringArray(R.array.circle_manage);

        fragments.add(MyCircleFragment.newInstance());
        fragments.add(JoinApplyFragment.newInstance());

        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }

    public class ManagePagerAdapter extends FragmentPagerAdapter {

        public ManagePagerAdapter(@NonNull FragmentManager fm) {
            // With this behaviour only the visible fragment reaches the resumed state; the other
            // stays started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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
        public CharSequence getPageTitle(int i) {
            // tabTitles needs at least as many entries as fragments, or this index runs past the
            // end of the array.
            return tabTitles[i];
        }
    }
}
