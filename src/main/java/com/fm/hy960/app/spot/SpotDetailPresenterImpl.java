/*
 * Loads one spot's details through SpotDataSource and lets the user follow or unfollow that spot,
 * pushing each result to the attached view. loadDetail must succeed first, because follow and
 * unfollow read the loaded spotInfo and return early while it is null. Every request goes into one
 * CompositeDisposable, and detachView nulls the view and clears the pending requests. Follow
 * changes are also posted to BusUtils under the key "spot_follow".
 */
package com.fm.hy960.app.spot;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.SpotInfoBean;
import com.fm.hy960.data.source.remote.SpotDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class SpotDetailPresenterImpl implements SpotDetailContract.SpotDetailPresenter {

    public SpotDetailContract.SpotDetailView view;
    /**
     * Null until loadDetail succeeds; follow and unfollow then change this same instance in place.
     */
    public SpotInfoBean spotInfo;
    public long spotId;
    public final CompositeDisposable disposables;

    public SpotDetailPresenterImpl(SpotDetailContract.SpotDetailView view, long spotId) {
        this.view = view;
        this.spotId = spotId;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        view = null;
        // clear() disposes pending requests but leaves the composite usable, so addDisposable
        // still accepts requests started after detach.
        disposables.clear();
    }

    @Override
    public void loadDetail() {
        addDisposable(SpotDataSource.INSTANCE
                .loadSpotInfo(spotId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<SpotInfoBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse<SpotInfoBean> response) {
                        if (view != null) {
                            // Stored before rendering so getSpotInfo and follow/unfollow see the
                            // loaded bean; when the view has already detached, the response is
                            // dropped and spotInfo keeps its old value.
                            spotInfo = response.getData();
                            view.showSpotInfo(spotInfo);
                        }
                    }
                }));
    }

    public void addDisposable(Disposable disposable) {
        // Keeps entries out of a composite that has been disposed; detachView only clears it, so
        // this check passes after a detach.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void follow() {
        if (spotInfo == null) return;
        addDisposable(SpotDataSource.INSTANCE
                .followSpot(spotInfo.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String message) {
                        if (view != null) {
                            view.showError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Skips the update when the view detached while the request was in flight.
                        if (spotInfo != null && view != null) {
                            spotInfo.setIsFollow(1);
                            view.setFollowed(true);
                            view.showToast("收藏成功");
                            //通知收藏成功
                            BusUtils.post("spot_follow", spotInfo);
                        }
                    }
                }));
    }

    @Override
    public void unfollow() {
        if (spotInfo == null) return;
        addDisposable(SpotDataSource.INSTANCE
                .unfollowSpot(spotInfo.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String message) {
                        if (view != null) {
                            view.showError(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (spotInfo != null && view != null) {
                            // Mirrors follow: isFollow becomes 0 and the view is switched to the
                            // unfollowed state.
                            spotInfo.setIsFollow(0);
                            view.setFollowed(false);
                            view.showToast("已取消收藏");
                            //通知取消收藏
                            BusUtils.post("spot_follow", spotInfo);
                        }
                    }
                }));
    }

    @Override
    public SpotInfoBean getSpotInfo() {
        return spotInfo;
    }

    @Override
    public long getSpotId() {
        return spotId;
    }
}
