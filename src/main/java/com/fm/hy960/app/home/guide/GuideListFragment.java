/*
 * Hosts the guide list for one tab and connects GuideAdapter to GuidePresenter. The tab travels in
 * the fragment arguments and is handed to the presenter in initView. Each reload asks for location
 * permission. A grant makes the presenter start location updates, which then refresh the list; a
 * denial makes it refresh at once. The presenter calls showData for page one and showMoreData for
 * later pages.
 */
package com.fm.hy960.app.home.guide;

import android.Manifest;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.bean.GuideBaseBean;
import com.fm.hy960.bean.TabBean;

import java.util.List;

public class GuideListFragment extends BaseHomeListFragment implements GuideContract.View2 {
    /**
     * Fine and coarse location are requested together in one prompt.
     */
    public static final String[] LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    public GuideAdapter adapter;
    public GuideContract.Presenter presenter;

    /**
     * The tab is stored under "tab_info", the key initView reads back. tab must be non-null, since
     * its name sets the title.
     */
    public static GuideListFragment newInstance(TabBean tab) {
        GuideListFragment fragment = new GuideListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_info", tab);
        fragment.setArguments(bundle);
        fragment.setTitle(tab.getName());
        return fragment;
    }

    @Override
    public void initView() {
        super.initView();
        presenter = new GuidePresenter(this);
        // Without this argument the presenter has no tab, its loadMore returns at once, and the
        // list stays empty.
        if (getArguments() != null && getArguments().containsKey("tab_info")) {
            TabBean tab = (TabBean) getArguments().getSerializable("tab_info");
            presenter.setTab(tab);
        }
    }


    @Override
    public void loadData() {
        // The refresh is posted so it runs after the current work on the view. When
        // pull-to-refresh is disabled, reload is called directly.
        if (pullRefreshLayout != null && pullRefreshLayout.isEnabled()) {
            pullRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // 自动刷新一下
                    pullRefreshLayout.autoRefresh();
                }
            });
        } else {
            this.reload();
        }
    }

    @Override
    public void showData(List<GuideBaseBean> guide) {
        stopRefreshing();
        // The empty state depends only on the list, so the null list that a failed first page
        // delivers also shows it.
        showEmptyView(guide == null || guide.size() == 0);
        if (adapter != null) {
            // hasMore is set before the data so the footer binds the new state in the redraw that
            // setData triggers.
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(guide);
        }
    }

    @Override
    public void showMoreData(List<GuideBaseBean> guide) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(guide);
        }
    }

    @Override
    public void reload() {
        // Hides the empty view before the permission prompt. Data arrives later, only through the
        // presenter callbacks.
        showEmptyView(false);
        //申请权限
        requestLocationPermission();
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes the permission callbacks below do nothing if they arrive after
        // destruction.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public final void requestLocationPermission() {
        PermissionUtils.permission(LOCATION_PERMISSIONS)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (presenter != null) {
                            presenter.startLocation();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // Without permission the list still loads, using the coordinates the
                        // presenter already holds ("0" at first).
                        if (presenter != null) {
                            presenter.refresh();
                        }
                    }
                })
                .request();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Also kept in the field so showData and showMoreData can reach it.
        return adapter = new GuideAdapter();
    }

    @Override
    public boolean canLoadMore() {
        // Relies on presenter being set, which holds from initView until onDestroy.
        return presenter.hasMore();
    }

    @Override
    public void loadMore() {
        presenter.loadMore();
    }
}
