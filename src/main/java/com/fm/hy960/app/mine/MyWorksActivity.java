/*
 * Shows the logged-in user's works on two swipeable pages: a program list fragment and a news
 * fragment, with a tab strip bound to the pager. onCreate finds the views, attaches the adapter to
 * the ViewPager and the tab layout, and only then calls setupPages. setupPages fills the shared
 * fragments list and notifies both the adapter and the tabs. A page-scroll listener switches the
 * header text and the add view's visibility by page, and the add button opens the program-creation
 * screen.
 */
package com.fm.hy960.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.fm.hy960.app.gongzuotai.allprogramlis.AllProgramListFragment;
import com.fm.hy960.app.gongzuotai.program.AddProgramActivity;
import com.fm.hy960.app.user.detail.UseNewsFragment;
import com.fm.hy960.data.GlobalDataRepository;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Description:个人作品管理
 *
 *******************************************************************************/

public class MyWorksActivity extends HyBaseActivity {

    /**
     * Passes no extras, so the page takes the user from the global repository instead of from the
     * intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyWorksActivity.class));
    }

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    public WorksPagerAdapter pagerAdapter;
    public TextView titleView;
    public ImageView addButton;

    /**
     * The adapter reads its count and items straight from this list, so the pager shows no pages
     * until setupPages fills it.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    /**
     * getPageTitle indexes this array by page position, so it must hold at least as many entries
     * as there are fragments.
     */
    public String[] tabTitles;

    public final void setupPages() {
        tabTitles = getResources().getStringArray(R.array.my_works);
        // Falls back to 0 when nobody is logged in, so the first page is still created.
        long userID = 0;
        if (GlobalDataRepository.INSTANCE.getLoginUserInfo() != null) {
            userID = GlobalDataRepository.INSTANCE.getLoginUserInfo().getId();
        }
        fragments.add(AllProgramListFragment.newInstance(userID, "proCollection"));
        // Gets the login user object itself, which is null when nobody is logged in.
        fragments.add(UseNewsFragment.newInstanceWithTop(GlobalDataRepository.INSTANCE.getLoginUserInfo(), false));
        // Both notifications are needed because the adapter and the tabs were attached while the
        // list was still empty.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        // onPageScrolled fires repeatedly during a drag, with position set to the left-hand page;
        // dragging from page 0 toward page 1 keeps the album title until page 1 fully settles.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the first page allows adding a new album
                if (position == 0) {
                    titleView.setText("专辑");
                    findViewById(R.id.v_add_zj).setVisibility(View.VISIBLE);
                } else {
                    titleView.setText("文章");
                    findViewById(R.id.v_add_zj).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuopin_manage);

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.mine_works);

        titleView = findViewById(R.id.title);
        addButton = findViewById(R.id.addZj);

        viewPager = findViewById(R.id.vp_content);
        tabLayout = findViewById(R.id.tb_detail);

        pagerAdapter = new WorksPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the two pages, so both fragments stay alive once created.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AddProgramActivity.class);
            }
        });

        // Must run after the adapter and tab layout are wired, because it notifies them both.
        setupPages();

    }

    public class WorksPagerAdapter extends FragmentPagerAdapter {
        public WorksPagerAdapter(FragmentManager fm) {
            // With this behavior, only the fragment currently on screen reaches the resumed state.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Hands back the prebuilt instance from the list rather than creating a new fragment.
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
