/*
 * Adapts an RxJava DisposableSubscriber so subclasses implement only onSuccess and onFailure.
 * onNext sorts each response by its code, and a stream error is also turned into an onFailure
 * call, so both paths reach the same callback.
 */
package net.ellazo;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.GlobalDataRepository;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class BaseSubscriber<T extends BaseResponse> extends DisposableSubscriber<T> {

    @Override
    public void onNext(T baseResponse) {
        String code = baseResponse.getCode();
        if ("10000".equals(code) || "0".equals(code)) {
            //成功
            onSuccess(baseResponse);
        } else {
            // Before the failure callback runs, these two codes end a signed-in session and post
            // "login_change"; if no user is signed in, nothing is posted and only onFailure runs.
            if ("1005".equals(code) || "0006".equals(code)) {
                if (GlobalDataRepository
                        .INSTANCE
                        .isUserLogin()) {
                    GlobalDataRepository
                            .INSTANCE
                            .loginOut();
                    BusUtils.post("login_change");
                }
            }

            //失败
            onFailure(baseResponse.getCode(), baseResponse.getMsg());
        }
    }

    @Override
    public void onError(Throwable t) {
        LogUtils.e("BaseSubscriber error : " + t.toString());
        // Stream errors map to code "0003" with the app's network-error string, so subclasses
        // never see the Throwable.
        onFailure("0003", HyApplication.getInstance().getString(R.string.network_error));
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T baseResponse);

    public abstract void onFailure(String code, String msg);
}
