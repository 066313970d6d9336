/*
 * Fetches anchor info for the workbench and passes it to the view. Each request is tracked in a
 * CompositeDisposable, and results are delivered only while a view is attached. detachView clears
 * pending requests and drops the view, after which the callbacks do nothing.
 */
package com.fm.hy960.app.gongzuotai;

import com.fm.hy960.bean.AchorInfoBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import log.Logger;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class GongzuotaiPresenterImpl implements GongzuotaiContract.GongzuotaiPresenter{
    public GongzuotaiContract.GongzuotaiView view;
    /**
     * Holds every live request so that detachView can cancel them all together.
     */
    public CompositeDisposable disposables;

    public GongzuotaiPresenterImpl(GongzuotaiContract.GongzuotaiView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Adds only while the container is open; after it has been disposed, a new subscription is not
     * tracked.
     */
    public void addDisposable(Disposable subscription) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(subscription);
        }
    }

    @Override
    public void loadAnchorInfo() {
        // applySchedulers applies the shared scheduler setup to the call before the BaseSubscriber
        // receives its result.
        addDisposable(ApiDataSource.INSTANCE.getAchorInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<AchorInfoBean>>() {
                    @Override
                    public void onFailure(String msg, String resultCode) {
                        // The null check skips all UI work once detachView has run.
                        if(view!=null){
                            view.dismissLoading();
                            view.showToast("获取失败");
                            Logger.log(resultCode);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<AchorInfoBean> response) {
                        if(view!=null){
                            view.showAnchorInfo(response.getData());
                            view.dismissLoading();
                        }
                    }
                })
        );
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear() cancels the tracked requests but keeps the container usable, unlike
            // dispose().
            disposables.clear();// 保证activity结束时取消所有正在执行的订阅
        }
        view = null;
    }


}
