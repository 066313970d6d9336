package com.fm.hy960.app.work.item;

import android.util.Log;

import com.fm.hy960.R;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.WorkItemDetailBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import net.ellazo.BaseSubscriber;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import rx.RxSchedulers;

public class ItemDetailPresenter implements ItemDetailContract.ItemDetailPresenter {
    private ItemDetailContract.ItemDetailView view;
    private long itemId = 0;
    private WorkItemDetailBean workItemDetail;
    private CompositeDisposable disposables;
    private int commentPage = 0;
    private boolean loadingComments = false;
    private boolean hasMoreComments = false;

    public ItemDetailPresenter(ItemDetailContract.ItemDetailView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    private void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void loadDetail() {
        addDisposable(ApiDataSource.INSTANCE.loadProgramContent(itemId).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse<WorkItemDetailBean>>() {

            @Override
            public void onSuccess(BaseResponse<WorkItemDetailBean> response) {
                if (view != null) {
                    workItemDetail = response.getData();
                    view.showDetail(workItemDetail);
                    commentPage = 0;
                    loadMoreComments();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        }));

    }

    @Override
    public void toggleLike() {
        if (itemId == 0 && workItemDetail != null) return;
        if (workItemDetail == null) return;
        if (workItemDetail.getIsPraise() != 1) {
            workItemDetail.setPraiseNum(workItemDetail.getPraiseNum() + 1);
            workItemDetail.setIsPraise(1);
            view.showStats(workItemDetail);
            addDisposable(ApiDataSource.INSTANCE.sendPraise("program", itemId)
                    .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse>() {

                        @Override
                        public void onSuccess(BaseResponse response) {

                        }

                        @Override
                        public void onFailure(String code, String message) {

                        }
                    }));
        }
    }

    @Override
    public void sendComment(String commentStr) {
        if (itemId == 0 && workItemDetail != null) return;
        addDisposable(ApiDataSource.INSTANCE.sendComment("program", itemId, commentStr)
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (view != null) {
                            view.showToastResource(R.string.comment_success);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if (view != null) {
                            view.showError(message);
                        }
                    }
                }));
    }


    @Override
    public void share() {
        addDisposable(ApiDataSource.INSTANCE.tipOff("program", itemId + "").compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse>() {
            @Override
            public void onFailure(String code, String message) {
                Log.i("ItemDetailPresenter", message);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                view.showToast("举报成功");
            }

        }));
    }

    @Override
    public void loadMoreComments() {
        if (itemId == 0 || workItemDetail == null) return;
        if (loadingComments) return;
        commentPage++;
        loadingComments = true;
        addDisposable(ApiDataSource.INSTANCE.getCommentList("program", itemId, commentPage)
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseListResponse<CommentBean>>() {

                    @Override
                    public void onSuccess(BaseListResponse<CommentBean> response) {
                        loadingComments = false;
                        if (view != null) {
                            List<CommentBean> items = response.getData();
                            if (items != null) {
                                hasMoreComments = items.size() >= 20;
                                if (commentPage == 1) {
                                    view.showComments(items);
                                } else {
                                    view.appendComments(items);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        loadingComments = false;
                        hasMoreComments = true;
                        if (view != null) {
                            view.showComments(null);
                        }
                    }
                }));
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        view = null;
    }

    @Override
    public void setWorkId(long itemId) {
        this.itemId = itemId;

    }

    @Override
    public boolean hasMore() {
        return hasMoreComments;
    }

    @Override
    public WorkItemDetailBean getDetail() {
        return workItemDetail;
    }
}
