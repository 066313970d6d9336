/*
 * Screen shown once a live stream has been stopped. It shows the online count and duration that
 * were passed as intent extras. While it exists, it listens for "LiveStreamingStopFinished"
 * broadcasts and shows or hides a loading indicator to match. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.fm.hy960.wky.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;

public class CaptureStopActivity extends HyBaseActivity {
    public StopFinishedReceiver stopReceiver;
    public TextView xzfsNumber;
    public TextView cyrsNumber;
    public TextView timeNumber;

    public String onlineCount;
    public String time;

    /**
     * On API 21 and above this clears some window flags, sets system UI visibility, and makes both
     * system bars transparent (colour 0). Older versions set a single window flag instead.
     */
    public void setTransparentStatusBar2() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(67108864 | 134217728);
            window.getDecorView().setSystemUiVisibility(1792);
            window.addFlags(-2147483648);
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
        } else {
            this.getWindow().setFlags(67108864, 67108864);
        }

    }

    /**
     * Needs setContentView and the extras to have been read first, since it copies onlineCount and
     * time into the views. xzfsNumber is looked up but never filled.
     */
    public final void initViews() {
        xzfsNumber = findViewById(R.id.xzfs_number);
        cyrsNumber = findViewById(R.id.cyrs_number);
        timeNumber = findViewById(R.id.time_number);
        cyrsNumber.setText(onlineCount);
        timeNumber.setText(time);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar2();
        setContentView(R.layout.capture_stop_activity);

        stopReceiver = new StopFinishedReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("LiveStreamingStopFinished");
        registerReceiver(stopReceiver, intentfilter);

        // Read before initViews runs. A missing extra leaves the field null.
        onlineCount = getIntent().getStringExtra("onlineCount");
        time = getIntent().getStringExtra("time");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }


    public class StopFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A status of 1 hides the loading indicator. Any other value, including a missing
            // extra (which defaults to 0), shows it.
            int status = intent.getIntExtra("LiveStreamingStopFinished", 0);
            if (status == 1) {
                dismissLoading();
            } else {
                showLoading();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the receiver would outlive the
        // activity and still call its loading methods.
        unregisterReceiver(stopReceiver);
    }
}
