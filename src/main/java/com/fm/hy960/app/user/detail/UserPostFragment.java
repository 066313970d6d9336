/*
 * Lists a user's posts, fetched by user id, under a title carrying the post count, with an
 * empty-state view that retries on tap and a share dialog per post whose cancel action reports
 * that post. initView builds the adapter and wires its share callback into showShareDialog, then
 * reads the UserDetailBean argument that loadPosts needs; loadData simply calls loadPosts. A
 * successful response fills the title and adapter and swaps the empty view in or out, while a
 * failure only resets the title to zero and clears the list. The running list request is kept in
 * requestDisposable and disposed in onDestroy.
 */
package com.fm.hy960.app.user.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.media4.ShareUtils;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.community.CommunityAdapter;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BasePostBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.PostListBean;
import com.fm.hy960.bean.UserDetailBean;
import com.fm.hy960.data.enums.HomeTabTypeEnum;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class UserPostFragment extends BaseFragment {


    public LoadMoreRecycleView postList;
    public TextView titleText;
    public FrameLayout emptyContainer;
    public CommunityAdapter adapter;
    public ShareDialog shareDialog;

    public UserDetailBean userDetail = null;

    /**
     * Each loadPosts call replaces this with its new request; onDestroy disposes whichever request
     * it holds then.
     */
    public Disposable requestDisposable;

    /**
     * Remembers the inflated empty view so hideEmptyView can remove exactly that view and nothing
     * else in the container.
     */
    private View emptyView;

    /**
     * Uses the same "work_info" key that initView reads back.
     */
    public static UserPostFragment newInstance(UserDetailBean detail) {
        UserPostFragment fragment = new UserPostFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("work_info", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_news;
    }

    @Override
    public void initView() {
        emptyContainer = rootView.findViewById(R.id.container);
        titleText = rootView.findViewById(R.id.tv_news_title);
        postList = rootView.findViewById(R.id.rv_news);
        postList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommunityAdapter(false);
        postList.setAdapter(adapter);
        // Every share tap in the list goes to showShareDialog with the tapped post.
        adapter.setShareListener(new CommunityAdapter.OnShareClickListener() {
            @Override
            public void onShare(BasePostBean post) {
                showShareDialog(post);
            }
        });


        // Without this argument userDetail stays null and loadPosts returns without requesting.
        if (getArguments() != null) {
            if (getArguments().containsKey("work_info")) {
                userDetail = (UserDetailBean) getArguments().getSerializable("work_info");
            }
        }
    }

    @Override
    public void loadData() {
        loadPosts();
    }

    @Override
    public void onResumeLoaded() {

    }


    /**
     * Requests the user's posts on the schedulers from RxSchedulers; results arrive in the
     * BaseSubscriber callbacks below.
     */
    public final void loadPosts() {
        if (userDetail == null) {
            return;
        }

        requestDisposable = ApiDataSource.INSTANCE.getUserPost(userDetail.getId())
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<PostListBean>>() {

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // Views are only touched while the fragment is still attached.
                        if (!isDetached()) {
                            int size = 0;
                            // A failed load shows a count of 0 and clears the list, but leaves any
                            // empty view as it was.
                            titleText.setText(String.format(getString(R.string.user_post_title), size));
                            adapter.setData(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<PostListBean> response) {
                        if (!isDetached()) {
                            // Null data counts as zero posts; for example 4 posts give a title
                            // with 4 and remove the empty view, while 0 shows it.
                            int size = 0;
                            if (response.getData() != null)
                                size = response.getData().size();
                            titleText.setText(String.format(getString(R.string.user_post_title), size));
                            adapter.setData(response.getData());
                            if (size == 0) {
                                showEmptyView();
                            } else {
                                hideEmptyView();
                            }
                        }
                    }
                });


    }

    /**
     * Sends the post type name and the id as a string; the returned disposable is not stored
     * anywhere.
     */
    public void reportPost(long postId) {
        Disposable disposable = ApiDataSource.INSTANCE.tipOff(HomeTabTypeEnum.post.name(), "" + postId)
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Log.i("WorkDetailPresenter", errorMessage);
                    }
                    @Override
                    public void onSuccess(BaseResponse response) {
                       // Success shows a toast; failure is only logged.
                       showToast("举报成功");
                    }

                });

    }

    /**
     * Removes any earlier empty view first, so repeated calls never stack two; tapping its icon
     * reruns loadPosts.
     */
    public void showEmptyView() {
        if (emptyContainer != null) {
            hideEmptyView();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_data, emptyContainer, false);
            view.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPosts();
                }
            });
            emptyView = view;
            emptyContainer.addView(view);
        }
    }

    /**
     * Clears the reference after removal, so a second call does nothing.
     */
    private void hideEmptyView() {
        if (emptyContainer != null && emptyView != null) {
            emptyContainer.removeView(emptyView);
            emptyView = null;
        }
    }


    /**
     * Builds a new dialog on every call; cancel reports the post, the right action does nothing
     * and picking a platform shares the post.
     */
    public final void showShareDialog(final BasePostBean item) {
        shareDialog = ShareDialog.newNoRightInstance();
        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onRightAction() {

            }

            @Override
            public void onCancel() {
                reportPost(item.getId());
            }

            @Override
            public void onShare(SHARE_MEDIA platform) {
                ShareUtils.sharePost(getActivity(), platform, item);
            }
        });
        shareDialog.show(getChildFragmentManager(), "share");
    }


    /**
     * Disposes the pending list request before the base class tears down, so no callback runs
     * after destruction.
     */
    @Override
    public void onDestroy() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }
}
