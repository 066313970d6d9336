/*
 * Shows whether teen mode is on, as stored in PreferenceLocalDataSource. Its button opens
 * TeenModeSetActivity, either to turn the mode on with a new password or to turn it off with the
 * stored one. The state is read into teenMode in onCreate and again on each button click, and that
 * value decides the mode passed to the set screen.
 */
package com.fm.hy960.app.account;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;

public class TeenModeActivity extends HyBaseActivity implements View.OnClickListener {

    public TextView titleView, enterButton;
    public FrameLayout lockView;

    public boolean teenMode = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teen_mode);
        // Views must be bound before initData, which writes to them.
        bindViews();
        initData();
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.teenModeEnterBt).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void bindViews() {
        titleView = findViewById(R.id.teenModeStateTitle);
        lockView = findViewById(R.id.teenModeLock);
        enterButton = findViewById(R.id.teenModeEnterBt);
    }

    public final void initData() {
        refreshTeenModeState();
    }

    public final void refreshTeenModeState() {
        // The assignment stores the preference into teenMode, and the branch tests that stored
        // value.
        if (teenMode = PreferenceLocalDataSource.INSTANCE.getTeenMode()) {
            titleView.setText(getResources().getString(R.string.activity_teen_mode_already_title));
            lockView.setVisibility(View.GONE);
            enterButton.setText(getResources().getString(R.string.activity_teen_mode_close_bt));
        } else {
            titleView.setText(getResources().getString(R.string.activity_teen_mode_title));
            lockView.setVisibility(View.VISIBLE);
            enterButton.setText(getResources().getString(R.string.activity_teen_mode_bt));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.teenModeEnterBt) {
            teenMode = !teenMode;
            // re-reads the stored state, so the launch below gets the current mode
            refreshTeenModeState();
            // closeTeen is the stored mode: when on, the set screen opens in close mode and checks
            // the existing password; when off, it stores a new one. check is false, so the check
            // flow is not used from here.
            TeenModeSetActivity.launch(this, teenMode, false);
        }
    }
}
