/*
 * Screen for one circle: start() passes a BaseCircleBean as the base_info extra, and onCreate
 * hands it to a CircleDetailPresenterImpl, builds the header views and an empty ViewPager with
 * tabs, then asks the presenter for the full detail. The presenter calls back showCircle for the
 * header fields and showDetail, which adds the pages and refreshes both the adapter and the tab
 * strip. The fragment list and tabTitles are held by the activity, and the inner pager adapter
 * reads them directly.
 */
package com.fm.hy960.app.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.fm.hy960.app.community.CommunityListFragment;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.CircleDetailBean;
import com.fm.hy960.widget.CircleApplyLayout;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class CircleDetailActivity extends HyBaseActivity implements CircleDetailContract.CircleDetailView {
    /**
     * Filled only in showDetail; getPageTitle indexes tabTitles by the same positions, so the
     * circle_detail_tab array needs at least as many entries as there are fragments.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public String[] tabTitles;

    public CircleDetailPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    public CircleDetailContract.CircleDetailPresenter presenter;
    public TextView titleView, infoView;
    public ImageView circleImage;
    public CircleApplyLayout applyLayout;

    public static void start(Context context, BaseCircleBean baseCircle) {
        Intent intent = new Intent(context, CircleDetailActivity.class);
        // Read back with getSerializableExtra, so BaseCircleBean must be Serializable.
        intent.putExtra("base_info", baseCircle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CircleDetailPresenterImpl(this);
        if (getIntent() != null && getIntent().hasExtra("base_info")) {
            // Set before loadDetail so the presenter knows which circle to fetch; without the
            // extra, no circle is set.
            presenter.setCircle((BaseCircleBean) getIntent().getSerializableExtra("base_info"));
        }
        setContentView(R.layout.activity_circle_detail);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        titleView = findViewById(R.id.tv_circle_title);
        infoView = findViewById(R.id.tv_circle_info);
        circleImage = findViewById(R.id.iv_circle);
        applyLayout = findViewById(R.id.v_apply);
        viewPager = findViewById(R.id.vp_content);
        tabLayout = findViewById(R.id.tb_detail);
        pagerAdapter = new CircleDetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // Called last, after the adapter and the tab layout exist, because showDetail uses both.
        presenter.loadDetail();


    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showCircle(BaseCircleBean circleBean) {
        if (circleBean != null) {
            applyLayout.setCircleInfo(circleBean);
            titleView.setText(circleBean.getName());
            // The circle_info format receives the join count first and the post count second, both
            // as strings.
            String info = String.format(getString(R.string.circle_info),
                    String.valueOf(circleBean.getJoinNum()),
                    String.valueOf(circleBean.getPostNum()));
            infoView.setText(info);
            // A circle with no image clears the view instead of leaving a previously loaded
            // picture.
            if (circleBean.getImage() != null) {
                ImageLoader.loadRounded4Dp(circleImage, ImageUrlHelper.getFullUrl(circleBean.getImage().getImage()));
            } else {
                ImageLoader.clearImage(circleImage);
            }

        }
    }

    @Override
    public void showDetail(CircleDetailBean circle) {
        showCircle(circle);
        tabTitles = getResources().getStringArray(R.array.circle_detail_tab);
        // The two branches differ only in the boolean passed to newManagerInstance, which is true
        // when getIsAuth() is 1; the post list becomes the first page and the circle info the
        // second.
        if (circle.getIsAuth() == 1) {
            fragments.add(CommunityListFragment.newManagerInstance(circle.getId(), true));
        } else {
            fragments.add(CommunityListFragment.newManagerInstance(circle.getId(), false));
        }
        fragments.add(CircleInfoFragment.newInstance(circle));
        // Both the pager adapter and the SlidingTabLayout must be told about the new pages, or the
        // tab strip stays stale.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }

    public class CircleDetailPagerAdapter extends FragmentPagerAdapter {

        public CircleDetailPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page reaches RESUMED, and the others stop at
            // STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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
            return tabTitles[position];
        }
    }


}
