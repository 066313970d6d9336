/*
 * Shows one spot's columns as tabs, with one management list per column. start passes the spot in
 * the "spot" extra as a Serializable, and onCreate closes the screen if it is absent. Otherwise
 * onCreate sets the title, wires an initially empty pager adapter to the tab layout and calls
 * loadColumns. When the column request succeeds, each column becomes a sound or video list
 * fragment, and the whole set is handed to the adapter, which refreshes both the pager and the
 * tabs.
 */
package com.fm.hy960.app.spot.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.fm.hy960.app.spot.column.ManageSoundListFragment;
import com.fm.hy960.app.spot.column.ManageVideoListFragment;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.bean.spot.SpotColumnBean;
import com.fm.hy960.data.source.remote.SpotDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class ManageSpotActivity extends HyBaseActivity {
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public SpotPagerAdapter pagerAdapter;
    public CompositeDisposable disposables;
    public BaseSpotInfoBean spot;

    public static void start(Context context, BaseSpotInfoBean spot) {
        Intent starter = new Intent(context, ManageSpotActivity.class);
        starter.putExtra("spot", spot);
        context.startActivity(starter);
    }

    public void addDisposable(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        setContentView(R.layout.activity_manage_spot);
        if (getIntent() != null && getIntent().hasExtra("spot")) {
            // Read as a Serializable, matching how start puts it into the intent.
            spot = (BaseSpotInfoBean) getIntent().getSerializableExtra("spot");
        }
        if (spot == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        ((TextView) findViewById(R.id.tv_title)).setText(spot.getName());
        tabLayout = findViewById(R.id.tb_type);
        viewPager = findViewById(R.id.vp_content);
        pagerAdapter = new SpotPagerAdapter(getSupportFragmentManager());
        // Keeps up to three pages on each side of the current one alive, so switching among the
        // first few tabs does not rebuild their lists.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        loadColumns();
    }

    public final void loadColumns() {
        // Guarded again even though onCreate already returns early on a null spot, so a call
        // without a spot does nothing.
        if (spot == null) {
            return;
        }
        addDisposable(SpotDataSource.INSTANCE.loadSpotColumnInfo(spot.getId())
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<SpotColumnBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<SpotColumnBean> data) {
                        List<BaseFragment> fragments = new ArrayList<>();
                        if (data.getData() != null) {
                            // Only "sound" and "video" columns become pages and any other type is
                            // skipped, so columns of types sound, video and another give two tabs.
                            // A null data list gives no tabs.
                            for (SpotColumnBean column : data.getData()) {
                                String title = column.getName();
                                String type = column.getType();
                                long id = column.getId();
                                if ("sound".equals(type)) {
                                    fragments.add(ManageSoundListFragment.newInstance(id, title));
                                } else if ("video".equals(type)) {
                                    fragments.add(ManageVideoListFragment.newInstance(id, title));
                                }
                            }
                        }
                        // The page list is replaced in one call even when it is empty, which also
                        // clears any earlier tabs.
                        pagerAdapter.setData(fragments);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure the tabs stay as they were, which is empty on the first load.
                        showToast(msg);
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * An inner class rather than a static one, because setData updates the activity's tabLayout.
     */
    public class SpotPagerAdapter extends FragmentPagerAdapter {
        /**
         * Backing list for getCount, getItem and getPageTitle; setData changes it in place.
         */
        public List<BaseFragment> fragments = new ArrayList<>();

        public SpotPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page is moved to the resumed state, and the
            // other pages stay started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Clears the list first and treats null as empty. It then notifies the adapter before the
         * tab layout, so the tabs are rebuilt from the new count and titles, and finally selects
         * the first tab without smooth scrolling.
         */
        public void setData(List<BaseFragment> data) {
            fragments.clear();
            if (data == null) {
                data = new ArrayList<>();
            }
            fragments.addAll(data);
            notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
            tabLayout.setCurrentTab(0,false);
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
            // Tab text comes from each fragment's getTitle.
            return fragments.get(position).getTitle();
        }
    }
}
