/*
 * Binds or changes the user's phone number through an SMS code. When the cached user has no
 * mobile, the new-number form is shown at once. Otherwise the current number and a change button
 * are shown, and that button reveals the same form. The count-down view's click sends the code and
 * the submit button posts the number and code. On success the cached user info is updated and the
 * screen closes, and every request is kept in one CompositeDisposable that onDestroy clears.
 */
package com.fm.hy960.app.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.RegexUtils;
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

public class MobileActivity extends HyBaseActivity implements View.OnClickListener, CountDownView.CountDownListener {

    public EditText etPhone, etCode;
    public CountDownView countDownView;
    /**
     * Set while an SMS request is in flight, so repeated count-down clicks start one request at a
     * time; both callbacks reset it.
     */
    public boolean sending = false;
    public CompositeDisposable disposables;

    /**
     * Adds only while the composite exists and is not disposed; onDestroy uses clear, which
     * disposes the held requests but leaves the composite itself usable.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        // Created before any request can start, since addDisposable skips a null composite.
        disposables = new CompositeDisposable();

        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        countDownView = findViewById(R.id.v_count_down);
        countDownView.setCountDownListener(this);
        countDownView.setEnabled(true);

        // Chooses the bound or unbound layout; with no logged-in user neither branch runs, so no
        // visibility or listener is changed.
        refreshBindState();
    }

    public final void refreshBindState() {
        if (GlobalDataRepository.INSTANCE.getLoginUserInfo() != null) {
            String mobile = GlobalDataRepository.INSTANCE.getLoginUserInfo().getMobile();
            if (TextUtils.isEmpty(mobile)) {//未绑定页面
                setPhoneViewsVisible(false);
                findViewById(R.id.gp_new_phone).setVisibility(View.VISIBLE);
                // Only this branch wires tv_submit; in the bound state it is wired when tv_change
                // is tapped.
                findViewById(R.id.tv_submit).setOnClickListener(this);
            } else {//已绑定页面
                setPhoneViewsVisible(true);
                ((TextView) findViewById(R.id.tv_phone)).setText(mobile);
                findViewById(R.id.gp_new_phone).setVisibility(View.GONE);
                findViewById(R.id.tv_change).setOnClickListener(this);
            }
        }
    }

    /**
     * Shows or hides, together, the four views of the current-number block.
     */
    public final void setPhoneViewsVisible(boolean visible) {
        findViewById(R.id.v_top_padding).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.v_phone_info).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_phone).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_change).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_change) {
            // Hides the tapped change button, then opens the new-number form under a change title
            // and wires its submit button.
            view.setVisibility(View.GONE);
            findViewById(R.id.gp_new_phone).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.account_change_bind_phone);
            findViewById(R.id.tv_submit).setOnClickListener(this);
        } else if (id == R.id.tv_submit) {
            submitNewMobile();
        }
    }

    @Override
    public boolean onCountDownClick() {
        sendCode();
        return false;
    }

    public final void sendCode() {
        String mobile = etPhone.getText().toString();
        // A false result from RegexUtils.isMobileSimple shows the mobile error and sends nothing, and sending stays
        // false.
        if (!RegexUtils.isMobileSimple(mobile)) {
            showErrorResource(R.string.login_mobile_error);
            return;
        }
        // Checked after validation, so an invalid number still shows the error while a request is
        // pending.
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
                        // Skips all view work once the activity is finishing.
                        if (isFinishing()) return;
                        dismissLoading();
                        showToast(msg);
                        // Failure resets the count-down view and success below starts it, so the
                        // timer runs only after the server accepts the request.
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

    public final void submitNewMobile() {
        String mobile = etPhone.getText().toString();
        String code = etCode.getText().toString();
        // Phone is checked before code, so with both wrong only the phone error shows.
        if (!RegexUtils.isMobileSimple(mobile)) {
            showErrorResource(R.string.login_mobile_error);
            return;
        } else if (TextUtils.isEmpty(code)) {
            showErrorResource(R.string.login_code_error);
            return;
        }
        showLoading();
        Disposable disposable = ApiDataSource.INSTANCE
                .updateMobile(mobile, code)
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
                        // Writes the new number into the cached user and stores it again, so
                        // AccountActivity shows it on resume; with no cached user only the toast
                        // and finish happen.
                        if (GlobalDataRepository.INSTANCE.getLoginUserInfo() != null) {
                            GlobalDataRepository.INSTANCE.getLoginUserInfo().setMobile(mobile);
                            GlobalDataRepository.INSTANCE.setUserInfo(GlobalDataRepository.INSTANCE.getLoginUserInfo());
                        }
                        showToastResource(R.string.account_change_mobile_success);
                        finish();
                    }
                });
        addDisposable(disposable);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes each pending request so no callback arrives after destroy.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }
}
