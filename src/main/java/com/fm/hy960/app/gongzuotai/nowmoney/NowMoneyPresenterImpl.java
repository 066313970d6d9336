/*
 * Loads records page by page from ApiDataSource and hands each result to the view, replacing the
 * list for page 1 and appending for later pages. requestNextPage and its asynchronous callbacks
 * share the page counter, the loading flag and the has-more flag. reset starts each fresh load by
 * dropping in-flight subscriptions, zeroing the page and requesting page 1. detachView clears
 * subscriptions and drops the view.
 */
package com.fm.hy960.app.gongzuotai.nowmoney;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.RecordBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class NowMoneyPresenterImpl implements  NowMoneyContract.NowMoneyPresenter{

    /**
     * Last page requested; it starts at 0 so the first requestNextPage asks for page 1.
     */
    private int page = 0;
    private boolean loading = false;
    private NowMoneyContract.NowMoneyView view;
    private boolean hasMoreFlag = false;
    private CompositeDisposable disposables;

    public NowMoneyPresenterImpl(NowMoneyContract.NowMoneyView view){
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    protected void addDisposable(Disposable disposable){
        if(disposables!=null && !disposables.isDisposed()){
            disposables.add(disposable);
        }
    }

    @Override
    public void reset() {
        // Clearing first disposes the in-flight request so its late callback cannot change the
        // list after the reset; loading is then cleared so the new request is not skipped.
        disposables.clear();
        loading = false;
        page = 0;
        requestNextPage();
    }

    @Override
    public void requestNextPage() {
        // One request runs at a time, and a call made while one is loading is ignored rather than
        // queued.
        if(loading){
            return;
        }
        loading = true;
        page++;
        Disposable disposable = ApiDataSource.INSTANCE.getNowMoneyYg(page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<RecordBean>>() {
                    @Override
                    public void onFailure(String code, String errorMsg) {
                        loading = false;
                        hasMoreFlag = true;
                        if(page==1){
                            if(view!=null){
                                view.showRecords(null);
                            }
                        }else {
                            // Rolls the counter back so the next load-more retries the failed
                            // page, and hasMoreFlag set to true keeps load-more enabled for that
                            // retry.
                            page--;
                            if(view!=null){
                                view.appendRecords(new ArrayList<RecordBean>());
                            }
                        }
                    }
                    @Override
                    public void onSuccess(BaseListResponse<RecordBean> response) {
                        loading = false;
                        if(view!=null){
                            List<RecordBean> list = response.getData();
                            // A full page of 20 means more may follow: 20 records set true, 13 set
                            // false.
                            hasMoreFlag = list.size()>=20;
                            if(page==1){
                                view.showRecords(list);
                            }else {
                                view.appendRecords(list);
                            }
                        }
                    }
                });
        addDisposable(disposable);
    }


    @Override
    public void detachView() {
        if(disposables!=null && !disposables.isDisposed()){
            disposables.clear();
        }
        view = null;
    }

    @Override
    public boolean hasMore() {
        return hasMoreFlag;
    }
}
