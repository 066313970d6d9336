/*
 * Validates and submits withdrawal account details, and loads existing ones for the account
 * screen. submitAccount checks its inputs in order and stops at the first failure with a toast. If
 * all pass, it shows loading and sends the request; on success it posts a bus event, confirms and
 * closes the page. Requests are tracked in a CompositeDisposable that detachView clears, and
 * detachView also drops the view.
 */
package com.fm.hy960.app.gongzuotai.account;

import android.text.TextUtils;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.fm.hy960.bean.AchorInfoBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import log.Logger;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class AccountPresenterImpl implements AccountContract.AccountPresenter{
    public AccountContract.AccountView view;
    public CompositeDisposable disposables;

    public AccountPresenterImpl(AccountContract.AccountView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void submitAccount(String truename, String mobile, String alipayAccount) {
        // Checks run in this order: name empty, mobile empty, mobile format, account empty. Only
        // the first failing check is reported.
        if(TextUtils.isEmpty(truename)){
            view.showToast("请输入真实姓名");
            return;
        }
       if(TextUtils.isEmpty(mobile)){
            view.showToast("请输入手机号");
            return;
        }
       // RegexUtils.isMobileSimple does the format check; a non-empty mobile that fails it gets
       // its own message.
       if(!RegexUtils.isMobileSimple(mobile)){
            view.showToast("请输入正确的手机号");
            return;
        }
        if(TextUtils.isEmpty(alipayAccount)){
            view.showToast("请输入支付宝帐号");
            return;
        }

        // Loading is shown only after every check passes, so an early return never leaves the
        // loading indicator showing.
        view.showLoading();
        addDisposable(ApiDataSource.INSTANCE.sendAccount(truename, mobile, alipayAccount)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String msg, String resultCode) {
                        if(view!=null){
                            view.dismissLoading();
                            view.showToast("设置失败");
                            Logger.log(resultCode);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if(view!=null){
                            // Posted under the tag "isSet" before the page closes, so subscribers
                            // elsewhere learn that an account was saved.
                            BusUtils.post("isSet","isTrue");
                            view.dismissLoading();
                            view.showSuccess("设置成功");
                            view.finishPage();
                        }
                    }
                })
        );


    }

    public void addDisposable(Disposable subscription) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(subscription);
        }
    }

    @Override
    public void getAccount() {
        addDisposable(ApiDataSource.INSTANCE.getAchorInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<AchorInfoBean>>() {
                    @Override
                    public void onFailure(String msg, String resultCode) {
                    }

                    @Override
                    public void onSuccess(BaseResponse<AchorInfoBean> response) {
                        view.showAccountInfo(response.getData());
                    }
                })
        );
    }

    @Override
    public void detachView() {
        if (disposables != null && !disposables.isDisposed()) {
            // Cancels in-flight requests; clear() leaves the container reusable.
            disposables.clear();// 保证activity结束时取消所有正在执行的订阅
        }
        view = null;
    }
}
