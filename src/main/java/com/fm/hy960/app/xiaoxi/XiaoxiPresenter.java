package com.fm.hy960.app.xiaoxi;

import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.WdMsgBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import log.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class XiaoxiPresenter implements XiaoxiContract.XiaoxiPresenterContract {
    private XiaoxiContract.XiaoxiView view;
    private CompositeDisposable disposables;

    public XiaoxiPresenter(XiaoxiContract.XiaoxiView view) {
        this.view = view;

        disposables = new CompositeDisposable();
    }

    private void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }
    @Override
    public void loadMsgSize() {
        addDisposable(ApiDataSource.INSTANCE.getMsgSize()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<WdMsgBean>>() {

                    @Override
                    public void onFailure(String code, String message) {
                        if (view != null) {
                            view.dismissLoading();
                            view.showError("获取失败");
                            Logger.log(message);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<WdMsgBean> response) {
                        if (view != null) {
                            view.showMsgCounts(response.getData());
                            view.dismissLoading();
                        }
                    }
                }));
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        view = null;
    }
}
