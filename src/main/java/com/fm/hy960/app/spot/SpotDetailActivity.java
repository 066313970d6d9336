/*
 * Shows one spot's detail screen: a tab strip over a pager holding SpotInfoFragment,
 * CommentFragment and NearbyFragment, with a shared SpotPlayer whose visibility follows the
 * current page and the info page's sheet. onCreate must find a spot_id extra and builds the
 * presenter from it before initViews runs, because the fragments are created from
 * presenter.getId(). initViews attaches the adapter and tab strip while the fragment list is still
 * empty and fills it afterwards, so the notify calls at its end are what make the pages appear.
 * Tab titles come from a string array resource indexed by page position.
 */
package com.fm.hy960.app.spot;

import android.content.Context;
import android.content.Intent;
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
import com.fm.hy960.widget.spot.SpotPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点详情页面
 *
 */

public class SpotDetailActivity extends HyBaseActivity implements SpotPresenterContract.SpotView {
    public SlidingTabLayout tabLayout;
    public String[] titles;
    public ViewPager viewPager;
    public ColumnPagerAdapter pagerAdapter;
    public List<BaseFragment> fragments = new ArrayList<>();
    public SpotPlayer player;
    public SpotPresenterContract.IdPresenter presenter;

    /**
     * Uses the spot_id key, the same key onCreate checks and reads; any other key would make the
     * screen close at once.
     */
    public static void start(Context context, long id) {
        Intent starter = new Intent(context, SpotDetailActivity.class);
        starter.putExtra("spot_id", id);
        context.startActivity(starter);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_detail);
        // Without the extra there is no id for the presenter, so the screen closes before
        // initViews touches any view.
        if (getIntent() == null || !getIntent().hasExtra("spot_id")) {
            finish();
            return;
        }
        // The 0 default is never used here, since the extra was checked just above.
        presenter = new IdPresenterImpl(this, getIntent().getLongExtra("spot_id", 0));
        initViews();
    }

    public final void initViews(){
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        player = findViewById(R.id.sp_player);
        // Registering the player as a lifecycle observer lets it receive this activity's lifecycle
        // events.
        getLifecycle().addObserver(player);
        viewPager = findViewById(R.id.vp_column);
        tabLayout = findViewById(R.id.tb_column);
        titles = getResources().getStringArray(R.array.spot_detail);
        pagerAdapter = new ColumnPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers all three pages, so none of them is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the page at the left of the visible area: on page 0 the player shows only
                // if the info sheet is expanded, on page 1 it is hidden, and from page 2 on it is
                // shown. For example, dragging from page 1 towards page 2 reports i = 1 and keeps
                // the player hidden until page 2 settles.
                if(i == 0){
                    // Checked before the cast because the list is typed as BaseFragment.
                    if(fragments.get(0) instanceof SpotInfoFragment) {
                        player.setVisibility(((SpotInfoFragment) fragments.get(0)).isSheetExpanded() ? View.VISIBLE : View.GONE);
                    }
                }else if(i == 1){
                    player.setVisibility(View.GONE);
                }else{
                    player.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageSelected(int i) {

            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabLayout.setViewPager(viewPager);
        SpotInfoFragment spotInfoFragment = SpotInfoFragment.newInstance(presenter.getId());
        // The listener lets the info page drive the shared player and rename the first tab.
        spotInfoFragment.setListener(new SpotInfoFragment.SpotInfoListener() {
            @Override
            public void onSheetExpandChanged(boolean isExpand) {
                player.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabTitleSelected(String title) {
                // Only the visible title of tab 0 changes; the titles array the adapter reads
                // keeps its original entry.
                tabLayout.getTitleView(0).setText(title);
            }
        });
        fragments.add(spotInfoFragment);
        fragments.add(CommentFragment.newInstance(presenter.getId()));
        fragments.add(NearbyFragment.newInstance(presenter.getId()));
        // Both notifications are needed because the adapter and the tab strip were attached while
        // the list was still empty.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }

    /**
     * Reads the activity's fragments and titles directly, so titles must have at least as many
     * entries as fragments or getPageTitle goes out of bounds.
     */
    public class ColumnPagerAdapter extends FragmentPagerAdapter {

        public ColumnPagerAdapter(FragmentManager fm) {
            // With this behavior only the current page's fragment is resumed; the others stay
            // started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @androidx.annotation.NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
