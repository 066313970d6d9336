/*
 * Shows one post list, driven by a CommunityPostPresenter built from the fragment arguments. The
 * base list fragment calls loadData, reload, loadMore and canLoadMore, which forward to the
 * presenter. The presenter answers through showData, appendData and onDeleteFinished, which feed
 * the CommunityAdapter. Share and delete taps in the adapter open dialogs here; a confirmed delete
 * goes back to the presenter, and the list then reloads.
 */
package com.fm.hy960.app.community;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.bean.BasePostBean;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.PostListBean;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import app.chat.dialog.ConfirmDialog;
import app.media4.ShareUtils;

public class CommunityListFragment extends BaseHomeListFragment implements CommunityContract.CommunityView {

    public static final String KEY_IS_MANAGER = "is_manager";
    public CommunityAdapter adapter;

    public CommunityContract.CommunityPresenter presenter;
    public ShareDialog shareDialog;
    public ConfirmDialog deleteDialog;
    public Boolean managerFlag = false;


    /**
     * Has no arguments, so initView builds the presenter without a work id and leaves manager mode
     * off.
     */
    public static CommunityListFragment createInstance() {
        return new CommunityListFragment();
    }


    /**
     * CommunityFragment passes -1, which leaves pull-to-refresh on because only ids above 0 turn
     * it off.
     */
    public static CommunityListFragment newInstance(long workId) {
        CommunityListFragment fragment = new CommunityListFragment();
        Bundle args = new Bundle();
        args.putLong("work_id", workId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, but it can also turn on manager mode, which shows delete controls in
     * each row.
     */
    public static CommunityListFragment newManagerInstance(long workId, Boolean is_manager) {
        CommunityListFragment fragment = new CommunityListFragment();
        Bundle args = new Bundle();
        args.putLong("work_id", workId);
        args.putBoolean(KEY_IS_MANAGER, is_manager);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public boolean canLoadMore() {
        return presenter.hasMore();
    }

    @Override
    public void loadMore() {
        presenter.loadMore();
    }

    @Override
    public void reload() {
        presenter.refresh();
    }

    @Override
    public void loadData() {
        // If new follow posts were flagged, this posts follow_list_show so that CommunityFragment
        // clears the flag and the dot. The list is reloaded in every case.
        if (presenter != null && presenter.isLoaded() && CommunityFragment.followUpdated) {
            BusUtils.post("follow_list_show");

        }
        reload();
    }

    @Override
    public void initView() {
        super.initView();
        // The adapter is used here, so createAdapter must already have run. Without a manager key,
        // getBoolean returns false.
        if (getArguments() != null && getArguments().containsKey("work_id")) {
            long workId = getArguments().getLong("work_id", 0);
            managerFlag = getArguments().getBoolean(KEY_IS_MANAGER, false);

            adapter.setManager(managerFlag);

            presenter = new CommunityPostPresenter(this, workId);
            if (workId > 0) {
                pullRefreshLayout.setEnabled(false);
            } else {
                pullRefreshLayout.setEnabled(true);
            }
        } else {
            presenter = new CommunityPostPresenter(this);
        }

        BusUtils.register(this);
    }

    @Override
    public void onResumeLoaded() {
        // On resume the list reloads only when new follow posts were flagged since the last check.
        if (presenter != null && presenter.isLoaded() && CommunityFragment.followUpdated) {
            BusUtils.post("follow_list_show");
            reload();
        }
    }

    @Override
    public void showData(List<PostListBean> postListBeans) {
        // hasMore is set before setData so the load-more row binds with the new value. A null or
        // empty list shows the empty view and empties the adapter.
        stopRefreshing();
        showEmptyView(postListBeans == null || postListBeans.size() == 0);
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.setData(postListBeans);
        }
    }

    @BusUtils.Bus(tag = "user_follow", threadMode = BusUtils.ThreadMode.MAIN)
    public void joinChange(BaseUserInfoBean b) {
        // Patches follow flags in the loaded posts without a reload; a null user is ignored.
        if (b != null) {
            adapter.updateFollow(b);
        }
    }


    @Override
    public void appendData(List<PostListBean> postListBeans) {
        if (adapter != null) {
            adapter.setHasMore(presenter.hasMore());
            adapter.addData(postListBeans);
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // True adds the trailing load-more row.
        adapter = new CommunityAdapter(true);
        adapter.setShareListener(new CommunityAdapter.OnShareClickListener() {
            @Override
            public void onShare(BasePostBean post) {
                showShareDialog(post);
            }
        });

        adapter.setDeleteListener(new CommunityAdapter.OnDeleteClickListener() {
            @Override
            public void onDelete(BasePostBean post) {
                // A new dialog is made on each tap. Confirming only asks the presenter to delete;
                // the dialog is closed in onDeleteFinished.
                deleteDialog = new ConfirmDialog(getActivity(), R.style.BottomDialog, "确定删除？");
                deleteDialog.show();
                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.deletePost(post.getId());

                    }
                });

            }
        });

        return adapter;
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no bus event reaches a detached presenter, then drops the presenter
        // and closes any open delete dialog.
        BusUtils.unregister(this);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        super.onDestroy();
    }


    public final void showShareDialog(BasePostBean post) {
        shareDialog = ShareDialog.newNoRightInstance();
        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onRightAction() {

            }

            @Override
            public void onCancel() {
                // The presenter's share report is sent from the dialog's cancel callback; onShare
                // only starts the share for the chosen platform.
                presenter.reportShare(post.getId());
            }

            @Override
            public void onShare(SHARE_MEDIA shareMedia) {
                ShareUtils.sharePost(getActivity(), shareMedia, post);
            }
        });

        shareDialog.show(getChildFragmentManager(), "share");
    }

    @Override
    public void onDeleteFinished() {
        // Closes the confirm dialog and reloads so the deleted post disappears.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        reload();
    }
}
