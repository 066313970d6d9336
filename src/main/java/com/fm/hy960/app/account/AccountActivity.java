/*
 * Shows the logged-in user's bound phone number, or a not-bound text, and opens the phone and
 * password screens from their rows. The display is rebuilt on every resume from the shared user
 * info in GlobalDataRepository, which MobileActivity updates after a successful change.
 */
package com.fm.hy960.app.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.data.GlobalDataRepository;

public class AccountActivity extends HyBaseActivity implements View.OnClickListener {
    /**
     * True when the cached user has a non-empty mobile; refreshPhoneDisplay sets it and uses it to
     * pick the text shown.
     */
    public boolean mobileBound = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.v_phone).setOnClickListener(this);
        findViewById(R.id.v_password).setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so a number changed in MobileActivity shows on return.
        refreshPhoneDisplay();
    }

    public final void refreshPhoneDisplay() {
        if (GlobalDataRepository.INSTANCE.getLoginUserInfo() != null) {
            String mobile = GlobalDataRepository.INSTANCE.getLoginUserInfo().getMobile();
            mobileBound = !TextUtils.isEmpty(mobile);
            ((TextView) findViewById(R.id.tv_phone)).setText(mobileBound ? mobile : getString(R.string.account_bind_phone_null));
        } else {
            // With no logged-in user there is nothing to show, so the screen closes.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_phone) {
            openActivity(MobileActivity.class);
        } else if (id == R.id.v_password) {
            openActivity(PasswordActivity.class);
        }
    }
}
