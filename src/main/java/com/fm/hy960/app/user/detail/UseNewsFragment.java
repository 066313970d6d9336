/*
 * Shows one user's news items, fetched in a single request with no paging. initView builds the
 * list from the user passed in the arguments and hides the top bar if asked. loadData then runs
 * loadNews. On success loadNews fills the list, writes the item count into the title and puts an
 * empty view in the container when there are no items. Tapping that empty view's image runs
 * loadNews again.
 */
package com.fm.hy960.app.user.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.home.news.NewsAdapter;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

/**
 * 某用户的资讯列表
 */
public class UseNewsFragment extends BaseFragment {

    public LoadMoreRecycleView recyclerView;
    public NewsAdapter adapter;
    public Disposable disposable;
    public FrameLayout container;
    public UserInfoBean userInfo = null;
    public TextView titleView;

    /**
     * Stores the user under "work_info"; with no "top" key the top bar stays visible.
     */
    public static UseNewsFragment newInstance(UserInfoBean userInfo) {
        UseNewsFragment fragment = new UseNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("work_info", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }
    // 是否显示顶部标题栏
    public static UseNewsFragment newInstanceWithTop(UserInfoBean userInfo, boolean showTopBar) {
        UseNewsFragment fragment = new UseNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("work_info", userInfo);
        bundle.putBoolean("top", showTopBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_news;
    }

    @Override
    public void initView() {
        container = rootView.findViewById(R.id.container);
        titleView = rootView.findViewById(R.id.tv_news_title);
        recyclerView = rootView.findViewById(R.id.rv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NewsAdapter(false, false);
        recyclerView.setAdapter(adapter);

        boolean showTop = true;
        // Both values are read only when a user was passed; otherwise userInfo stays null and
        // loadNews does nothing.
        if (getArguments() != null && getArguments().containsKey("work_info")) {
            userInfo = (UserInfoBean) getArguments().getSerializable("work_info");
            showTop = getArguments().getBoolean("top", true);
        }
        if (!showTop) {
            rootView.findViewById(R.id.gp_top).setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        loadNews();
    }

    public final void loadNews() { // 加载用户资讯
        if (userInfo == null) {
            return;
        }
        // Each call replaces disposable, so onDestroy disposes only the most recent request.
        disposable = ApiDataSource.INSTANCE.getUserNews(userInfo.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<NewsBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<NewsBean> baseListResponse) {
                        // Skipped once detached, because getString below needs the fragment to be
                        // attached.
                        if (!isDetached()) {
                            // A null data list counts as 0; for example, 3 items give 3 as the
                            // title's format argument.
                            int count = baseListResponse.getData() != null ?
                                    baseListResponse.getData().size() : 0;
                            titleView.setText(String.format(getString(R.string.user_news_title), count));
                            adapter.setData(baseListResponse.getData());
                            // A successful response drops any earlier empty view. A new one is
                            // added only when there are no items.
                            container.removeAllViews();
                            if (count == 0) {
                                showEmptyView();
                            }
                        }
                    }

                    // A failed request changes nothing on screen: the old list, title and any
                    // empty view stay.
                    @Override
                    public void onFailure(String code, String msg) { }
                });
    }

    public void showEmptyView() {
        if (container != null) {
            // Inflated with container as parent only for layout parameters, then attached
            // explicitly by addView below.
            View emptyView = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_no_data, container, false);
            emptyView.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the same request; a success clears this view again through
                    // removeAllViews.
                    loadNews();
                }
            });
            container.addView(emptyView);
        }
    }

    @Override
    public void onResumeLoaded() {

    }

    @Override
    public void onDestroy() {
        // Disposing the pending request keeps onSuccess from reaching views after destruction.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
