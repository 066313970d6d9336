/*
 * An entry menu with four buttons, each opening one screen: zhubo starts CaptureStartActivity,
 * guanzhong starts EnterAudienceActivity, bofangqi opens AudioActivity, and yuyue opens
 * CaptureYuyueActivity. It keeps no state beyond the button references. It never finishes itself,
 * so it stays on the back stack beneath whatever screen it opens.
 */
package com.fm.hy960.wky;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fm.hy960.R;
import com.fm.hy960.wky.bofangqi.AudioActivity;
import com.fm.hy960.wky.ui.EnterAudienceActivity;
import com.fm.hy960.wky.ui.capturestart.CaptureStartActivity;
import com.fm.hy960.wky.ui.captureyuyue.CaptureYuyueActivity;

import app.media.StatusBarUtils;

public class WkyMainActivity extends AppCompatActivity {

    public Button zhuboButton;
    public Button guanzhongButton;
    public Button bofangqiButton;
    public Button yuyueButton;

    /**
     * A static launcher for callers holding any Context; it adds no intent flags or extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WkyMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Status bar styling is applied before the layout is set.
        StatusBarUtils.setStatusBarLight(this);
        setContentView(R.layout.activity_wkymain);

        // The buttons are looked up after setContentView, because findViewById only finds views in
        // the inflated layout.
        zhuboButton = findViewById(R.id.zhubo);
        guanzhongButton = findViewById(R.id.guanzhong);
        bofangqiButton = findViewById(R.id.bofangqi);
        yuyueButton = findViewById(R.id.yuyue);
        zhuboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // zhubo and guanzhong use their target screens' own start helpers, while bofangqi
                // and yuyue build a plain explicit Intent.
                CaptureStartActivity.start(WkyMainActivity.this);
            }
        });
        guanzhongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterAudienceActivity.start(WkyMainActivity.this);
            }
        });
        bofangqiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WkyMainActivity.this, AudioActivity.class);
                startActivity(intent);
            }
        });
        yuyueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WkyMainActivity.this, CaptureYuyueActivity.class);
                startActivity(intent);
            }
        });
    }
}
