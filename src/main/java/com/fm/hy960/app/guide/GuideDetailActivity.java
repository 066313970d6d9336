/*
 * Shows one guide: a header with cover, title, description and author, and two tabs built from the
 * guide, an item list and an info page. The screen opens either with the whole guide bean, which
 * is bound at once, or with just an id. With an id, the guide is fetched from getGuideDetail and
 * bound on success; without a usable id the activity finishes. bindGuide fills the fragments list
 * and tab titles that TabPagerAdapter reads. The share dialog offers sharing, reporting and
 * forwarding, and onDestroy disposes the report and detail request subscriptions.
 */
package com.fm.hy960.app.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.fm.hy960.app.community.pubilsh.ForwardActivity;
import com.fm.hy960.app.guide.item.ItemFragment;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.GuideBaseBean;
import com.fm.hy960.data.enums.HomeTabTypeEnum;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.BaseSubscriber;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ShareUtils;

public class GuideDetailActivity extends HyBaseActivity {
    //头部预览
    public ImageView coverImage;
    public ImageView anchorAvatar;
    public TextView workTitle;
    public TextView workInfo;
    public TextView anchorName;
    public TextView itemCountText;

    //viewPager
    public ViewPager viewPager;
    //Tablayout
    public SlidingTabLayout tabLayout;

    /**
     * Reads fragments and tabTitles, which stay empty until bindGuide runs.
     */
    public TabPagerAdapter pagerAdapter;

    /**
     * Filled only by bindGuide; the adapter serves its entries by position.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public String[] tabTitles;

    public ShareDialog shareDialog;
    /**
     * Null until the intent or the detail request supplies it; bindGuide must not run before then.
     */
    public GuideBaseBean guide = null;

    /**
     * Sends only the id, so onCreate then loads the guide from the server.
     */
    public static void startById(Context context, long id) {
        Intent intent = new Intent(context, GuideDetailActivity.class);
        intent.putExtra("work_id", id);
        context.startActivity(intent);
    }

    /**
     * Sends the whole bean, so no detail request is made; onCreate prefers this extra over
     * "work_id" when both are present.
     */
    public static void startByGuide(Context context, GuideBaseBean baseBean) {
        Intent intent = new Intent(context, GuideDetailActivity.class);
        intent.putExtra("work_info", baseBean);
        context.startActivity(intent);
    }

    /**
     * Zero means there is no guide, and onCreate finishes on it.
     */
    public long guideId = 0;
    public Disposable requestDisposable = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_detail);

        if (getIntent() != null) {
            if (getIntent().hasExtra("work_info")) {
                guide = (GuideBaseBean) getIntent().getSerializableExtra("work_info");
                // A null bean under "work_info" gives id 0, so the screen closes.
                guideId = guide != null ? guide.getId() : 0;
            } else if (getIntent().hasExtra("work_id")) {
                guideId = getIntent().getLongExtra("work_id", 0);
            }
        }

        // For example, startById(context, 0) ends here: the layout is set, but no views are bound
        // and no request is made.
        if (guideId == 0) {
            finish();
            return;
        }

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        // The listener stays attached but the button is hidden, so showShare can't be reached from
        // it while it stays hidden.
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        coverImage = findViewById(R.id.iv_image);
        anchorAvatar = findViewById(R.id.iv_anchor);
        itemCountText = findViewById(R.id.tv_item_count);
        workTitle = findViewById(R.id.tv_work_title);
        workInfo = findViewById(R.id.tv_work_info);
        anchorName = findViewById(R.id.tv_anchor_name);
        itemCountText.setVisibility(View.GONE);
        viewPager = findViewById(R.id.vp_content);
        tabLayout = findViewById(R.id.tb_detail);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers both tabs, so neither page is destroyed when the user switches
        // between them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);
        // Exactly one of these runs, and loadGuide calls bindGuide once on success, so the tabs
        // are added only once.
        if (guide != null) {
            bindGuide();
        } else {
            loadGuide();
        }

    }

    @Override
    public void onDestroy() {
        // Both requests are disposed so their callbacks can't bind views or show toasts after the
        // activity is destroyed.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
        if (reportDisposable != null && !reportDisposable.isDisposed()) {
            reportDisposable.dispose();
            reportDisposable = null;
        }

        super.onDestroy();
    }

    public final void loadGuide() {
        requestDisposable = ApiDataSource.INSTANCE.getGuideDetail(guideId)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse<GuideBaseBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<GuideBaseBean> data) {
                        // A response that arrives after the user has left is dropped.
                        if (!isFinishing()) {
                            guide = data.getData();
                            bindGuide();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {

                    }
                });
    }

    /**
     * Requires a non-null guide. Image and user are optional, and their views are left unset when
     * missing. Each call appends two fragments, which is why it must run only once.
     */
    public final void bindGuide() {
        if (guide.getImage() != null) {
            ImageLoader.loadRounded6Dp(coverImage, ImageUrlHelper.getFullUrl(guide.getImage().getImage()));
        }
        workTitle.setText(guide.getName());
        workInfo.setText(guide.getDescription());
        if (guide.getUser() != null) {
            anchorName.setText(guide.getUser().getNickname());
            ImageLoader.loadCircleAvatar(anchorAvatar, ImageUrlHelper.getFullUrl(guide.getUser().getAvatar()));
            UserDetailActivity.bindUserClick(anchorName, guide.getUser());
            UserDetailActivity.bindUserClick(anchorAvatar, guide.getUser());
        }
        // getPageTitle indexes this array by tab position, so it needs at least as many entries as
        // there are fragments, here two.
        tabTitles = this.getResources().getStringArray(R.array.guide_detail_tab);
        fragments.add(ItemFragment.newInstance(guide.getId()));
        fragments.add(InfoFragment.newInstance(guide));
        pagerAdapter.notifyDataSetChanged();
        // The tab strip is refreshed separately from the pager so that its tabs match the new
        // pages.
        tabLayout.notifyDataSetChanged();
    }


    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page reaches RESUMED; the other page is held at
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
            // Only asked for positions below getCount, which is zero until bindGuide has also set
            // tabTitles.
            return tabTitles[position];
        }
    }

    public final void showShare() {
        // A new dialog is made on each call, so listeners never carry over from an earlier one.
        shareDialog = ShareDialog.newInstance();
        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onShare(SHARE_MEDIA share_media) {
                // A missing user or image is replaced by an empty string, and the nickname fills
                // two parameters.
                if (guide != null)
                    ShareUtils.shareContent(GuideDetailActivity.this, share_media, "proCollection",
                            guide.getId(), guide.getName(), guide.getUser() != null ? guide.getUser().getNickname() : "", guide.getUser() != null ? guide.getUser().getNickname() : "", guide.getImage() != null ? guide.getImage().getImage() : "");
            }

            // This action reports the guide by its id. It runs only after ensureLogin passes.
            @Override
            public void onCancel() {
                if (!LoginActivity.ensureLogin(GuideDetailActivity.this)) {
                    return;
                }

                // The id is sent as a string, so 42 becomes "42". The subscription is kept so that
                // onDestroy can dispose it.
                reportDisposable = ApiDataSource.INSTANCE.tipOff(HomeTabTypeEnum.guide.name(), "" + guideId)
                        .compose(RxSchedulers.mainThread())
                        .subscribeWith(new BaseSubscriber<BaseResponse>() {
                            @Override
                            public void onFailure(String code, String message) {
                                Log.i("GuideDetailActivity", message);
                            }

                            @Override
                            public void onSuccess(BaseResponse data) {
                                showSuccess("举报成功");
                            }
                        });
            }

            @Override
            public void onRightAction() {
                // Forwarding needs a login and a loaded guide; if either is missing, nothing
                // happens.
                if (LoginActivity.ensureLogin(GuideDetailActivity.this)) {
                    if (guide != null) {
                        ForwardActivity.start(GuideDetailActivity.this, HomeTabTypeEnum.guide.name(), guide.getId(), guide.getName(), guide.getImage());
                    }
                }
            }
        });
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    public GuideBaseBean getGuide() {
        return guide;
    }

    /**
     * Null until the first report is sent from the share dialog.
     */
    public Disposable reportDisposable = null;
}
