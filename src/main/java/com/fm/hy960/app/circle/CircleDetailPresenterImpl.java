/*
 * Shows a circle the caller already holds, then fetches that circle's detail by id through
 * ApiDataSource and passes it to the view. The id used by the request is copied only in setCircle,
 * so setCircle must run before loadDetail. Each request is held in a CompositeDisposable, and
 * detachView disposes it and drops the view.
 */
package com.fm.hy960.app.circle;

import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CircleDetailBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class CircleDetailPresenterImpl implements CircleDetailContract.CircleDetailPresenter {
    public CircleDetailContract.CircleDetailView view;
    public CompositeDisposable disposables;
    public long circleId = 0;
    public BaseCircleBean circle = null;
    public CircleDetailBean detail = null;

    public CircleDetailPresenterImpl(CircleDetailContract.CircleDetailView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Once detachView has disposed the composite, this skips the add.
     */
    public void addDisposable(Disposable subscription) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(subscription);
        }
    }

    @Override
    public void setCircleId(long circleId) {
    }

    @Override
    public BaseCircleBean getCircle() {
        return circle;
    }

    @Override
    public void setCircle(BaseCircleBean circle) {
        this.circle = circle;
        // A null circle keeps the previous circleId, so a later loadDetail still asks for the
        // earlier circle.
        if(circle != null) {
            this.circleId = circle.getId();
        }
    }

    @Override
    public void loadDetail() {
        if(circle != null) {
            view.showCircle(circle);
        }

        // Without a prior setCircle the request goes out with circleId 0.
        addDisposable(ApiDataSource.INSTANCE.getCircleDetail(circleId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<CircleDetailBean>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onSuccess(BaseResponse<CircleDetailBean> data) {
                        // view is null after detachView; a response without data leaves detail and
                        // the screen unchanged.
                        if(view != null) {
                            if(data.getData() != null) {
                                detail = data.getData();
                                view.showDetail(detail);
                            }
                        }
                    }
                }));
    }

    @Override
    public void detachView() {
        // The isDisposed check makes a second detachView skip disposing the composite again.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        view = null;
    }
}
