/*
 * Loads one user's follow list from ApiDataSource and follows or unfollows users, reporting
 * results to a FollowListContract.View2. Each request runs through RxSchedulers.applySchedulers
 * and is collected in one CompositeDisposable that detachView disposes. refresh resets the page
 * counter before loadFollowList, so the first response goes to showFollowList and later ones go to
 * appendFollowList. A loading flag allows only one list request at a time, and the size of each
 * response sets the flag that hasMore returns.
 */
package com.fm.hy960.app.followlist;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.List;

public class FollowListPresenter implements FollowListContract.Presenter {
    public CompositeDisposable disposables;
    public FollowListContract.View2 view;
    /**
     * Counts loads since the last refresh; only its value 1 versus higher matters, because the
     * request itself carries just the user id.
     */
    public int page = 0;
    public boolean loading = false;
    public boolean hasMoreFlag = false;

    public FollowListPresenter(FollowListContract.View2 view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void toggleFollow(String uid, int flag) {
        // Integer.parseInt throws before any request if uid is not a number; in both branches
        // success and failure call onFollowChanged, so the view reloads the list either way.
        if (flag == 0) {
            //已关注 取消关注
            Disposable disposable = ApiDataSource.INSTANCE.removeFollow(Integer.parseInt(uid))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(
                            new BaseSubscriber<BaseResponse>() {
                                @Override
                                public void onFailure(String failureCode, String msg) {
                                    view.showError("取消关注失败");
                                    view.onFollowChanged();
                                }

                                @Override
                                public void onSuccess(BaseResponse response) {
                                    view.showToast("取消关注成功");
                                    view.onFollowChanged();
                                }
                            }

                    );
            disposables.add(disposable);
        } else {
            //未关注 加关注
            Disposable disposable = ApiDataSource.INSTANCE.sendFollow(Integer.parseInt(uid))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(
                            new BaseSubscriber<BaseResponse>() {
                                @Override
                                public void onFailure(String failureCode, String msg) {
                                    view.showError(msg);
                                    view.onFollowChanged();
                                }

                                @Override
                                public void onSuccess(BaseResponse response) {
                                    view.showToast("关注成功");
                                    view.onFollowChanged();
                                }
                            }

                    );
            disposables.add(disposable);
        }
    }

    public void addDisposable(Disposable d) {
        // Once detachView has disposed the composite, new subscriptions are not added to it.
        if (null != disposables && !disposables.isDisposed()) {
            disposables.add(d);
        }
    }

    @Override
    public void loadFollowList(int userId) {
        // A call made while a request is in flight is dropped without any callback.
        if (loading) {
            return;
        }
        loading = true;
        page++;
        Disposable disposable = ApiDataSource.INSTANCE.getFollowList(userId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<BaseUserInfoBean>>() {
                    @Override
                    public void onFailure(String failureCode, String msg) {
                        loading = false;
                        // A failed load leaves hasMore true and shows an empty result, which the
                        // activity turns into a zero count and the empty page.
                        hasMoreFlag = true;
                        if (null != view) {
                            view.showFollowList(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<BaseUserInfoBean> response) {
                        loading = false;
                        if (null != view) {
                            List<BaseUserInfoBean> datas = response.getData();
                            if (page == 1) {
                                view.showFollowList(datas);
                            } else {
                                //append
                                view.appendFollowList(datas);
                            }
                            // A response of 999 or more items marks more data as available; 20
                            // items, for example, ends paging.
                            hasMoreFlag = datas.size() >= 999;
                    }
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void refresh(int userId) {
        // Resetting to 0 makes the increment in loadFollowList produce 1, so the response replaces
        // the list; a following loadFollowList makes it 2 and appends.
        page = 0;
        loadFollowList(userId);
    }

    @Override
    public void detachView() {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // The list callbacks check for this null view before reporting.
        view = null;
    }

    @Override
    public boolean hasMore() {
        return hasMoreFlag;
    }
}
