/*
 * Fetches the problem list from ApiDataSource and pushes it to the attached view. loadProblems
 * shows a loading state and subscribes with results switched to the main thread. Either outcome
 * dismisses loading and logs, and success also passes the data to showProblems. Each subscription
 * is kept in a CompositeDisposable. detachView clears it and nulls the view, so every callback
 * checks the view for null before using it.
 */
package com.fm.hy960.app.gongzuotai.problem;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.ProblemBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import log.Logger;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class NormalProblemPresenter implements NormalProblemContract.Presenter {

    public NormalProblemContract.View2 view;
    /**
     * Holds the in-flight request so that detachView can cancel it.
     */
    public CompositeDisposable disposables;

    public NormalProblemPresenter(NormalProblemContract.View2 view){
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        // Once the composite is disposed, new subscriptions are not tracked and cannot be
        // cancelled by detachView.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void loadProblems(){
        // The view must still be attached here, because this call has no null check, unlike the
        // callbacks.
        view.showLoading();
        addDisposable(
                ApiDataSource.INSTANCE.getProblemList() //调用接口
                        .compose(RxSchedulers.mainThread()) //线程切换
                        .subscribeWith(new BaseSubscriber<BaseListResponse<ProblemBean>>() {
                            @Override
                            public void onFailure(String code, String message) {
                                // The view is null after detachView, so a result that arrives late
                                // is dropped.
                                if (view != null){
                                    view.dismissLoading();
                                    Logger.log(message);
                                }
                            }

                            @Override
                            public void onSuccess(BaseListResponse<ProblemBean> response) {
                                if (view != null){
                                    view.dismissLoading();
                                    // The data is handed over as received, and the adapter copies
                                    // it.
                                    view.showProblems(response.getData());
                                    Logger.log(response.getData().toString());
                                }
                            }
                        }) //回调订阅
        );
    }

    @Override
    public void detachView() {
        // clear() disposes every held subscription but leaves the composite usable, whereas
        // dispose() would make later additions be skipped.
        if (disposables!=null && !disposables.isDisposed()){
            disposables.clear();
        }
        // Nulling the view turns any callback still pending into a no-op through its null check.
        view =null;
    }
}
