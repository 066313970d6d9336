/*
 * Resets the account password with an SMS code sent to the user's bound phone. On create it shows
 * that number; with no number bound it shows an error and closes instead. The count-down click
 * sends the code to the stored number, and submit posts the code and new password, closing on
 * success. A sending flag keeps one SMS request at a time, and every request goes into one
 * CompositeDisposable cleared in onDestroy.
 */
package com.fm.hy960.app.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.widget.CountDownView;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PasswordActivity extends HyBaseActivity implements CountDownView.CountDownListener, View.OnClickListener {

    public CountDownView countDownView;
    public CompositeDisposable disposables;
    public boolean sending = false;

    /**
     * Skips the add once the composite is null or disposed.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        disposables = new CompositeDisposable();
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // With no logged-in user this block is skipped and the screen stays open with no number
        // shown.
        if (GlobalDataRepository.INSTANCE.getLoginUserInfo() != null) {
            String mobile = GlobalDataRepository.INSTANCE.getLoginUserInfo().getMobile();
            if (TextUtils.isEmpty(mobile)) {
                showErrorResource(R.string.account_bind_phone_first);
                finish();
                // The return skips the count-down setup below, since the activity is already
                // closing.
                return;
            }
            ((TextView) findViewById(R.id.tv_phone)).setText(mobile);
        }

        countDownView = findViewById(R.id.v_count_down);
        countDownView.setCountDownListener(this);
        countDownView.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            submitPassword();
        }
    }

    @Override
    public boolean onCountDownClick() {
        sendCode();
        return false;
    }

    public final void sendCode() {
        // No logged-in user means no number to send to, so nothing happens.
        if (GlobalDataRepository.INSTANCE.getLoginUserInfo() == null) {
            return;
        }
        // The stored number is sent as is, with no format check like the one in MobileActivity.
        String mobile = GlobalDataRepository.INSTANCE.getLoginUserInfo().getMobile();
        // Blocks a second request while one is pending; both callbacks reset the flag.
        if (sending) {
            return;
        }
        sending = true;
        showLoading();
        Disposable disposable = ApiDataSource.INSTANCE
                .sendSms(mobile)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        if (isFinishing()) return;
                        dismissLoading();
                        showToast(msg);
                        // On failure the count-down is reset; on success it is started, so it runs
                        // only after the SMS request succeeds.
                        countDownView.resetCountDown();
                        sending = false;
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (isFinishing()) return;
                        dismissLoading();
                        countDownView.startCountDown();
                        showToastResource(R.string.login_code_send_success);
                        sending = false;
                    }
                });
        addDisposable(disposable);
    }


    /**
     * Validates code, then password, showing only the first error found.
     */
    public final void submitPassword() {
        EditText etCode = findViewById(R.id.et_code);
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showErrorResource(R.string.login_code_error);
            return;
        }
        EditText etPassword = findViewById(R.id.et_password);
        String password = etPassword.getText().toString();
        // Needs at least 6 characters: "abc12" (5) shows the error, "abc123" (6) passes. No upper
        // limit or content rule is applied here.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            showErrorResource(R.string.account_password_error);
            return;
        }

        showLoading();
        Disposable disposable = ApiDataSource.INSTANCE
                .updatePassword(code, password)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        if (isFinishing()) return;
                        dismissLoading();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (isFinishing()) return;
                        dismissLoading();
                        showToastResource(R.string.account_password_update_success);
                        // Success shows a toast and closes; failure keeps the inputs so the user
                        // can retry.
                        finish();
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending requests on destroy.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }
}
