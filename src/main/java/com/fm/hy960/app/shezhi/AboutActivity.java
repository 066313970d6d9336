/*
 * Shows the about screen: a fixed version label and four clickable text spans, each of which opens
 * a web page in AdWebActivity. Each span is built with SpanUtils on its own TextView. Its
 * ClickableSpan onClick passes a path or address through ImageUrlHelper.getFullUrl and then starts
 * the web screen. After the spans are built, the privacy and agreement views get
 * LinkMovementMethod, which is what routes touches on them to the span's onClick.
 */
package com.fm.hy960.app.shezhi;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SpanUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.web.AdWebActivity;

import app.media4.ImageUrlHelper;

public class AboutActivity extends HyBaseActivity {

    public TextView privacyText;
    public TextView agreementText;
    public TextView beianText;
    public TextView certText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        TextView info = findViewById(R.id.tv_info);
        // The version label is a literal; nothing here reads it from the installed package.
        info.setText("v1.3.4");

        // 隐私政策、服务协议
        privacyText = findViewById(R.id.yinsi);
        agreementText = findViewById(R.id.xieyi);

        // 备案号
        beianText = findViewById(R.id.beianNum);
        certText = findViewById(R.id.beianMore);

        // The privacy-policy link sets its colour twice: once as a foreground span and again in
        // updateDrawState, which also turns off the underline that ClickableSpan would otherwise
        // draw.
        SpanUtils.with(privacyText)
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#FF4A90E2")).setClickSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF4A90E2"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
                AdWebActivity.start(AboutActivity.this, ImageUrlHelper.getFullUrl("/h5/help/privacy"));
            }
        }).create();

        SpanUtils.with(agreementText)
                .append("《服务协议》").setForegroundColor(Color.parseColor("#FF4A90E2")).setClickSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF4A90E2"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
                AdWebActivity.start(AboutActivity.this, ImageUrlHelper.getFullUrl("/h5/help/reg"));
            }
        }).create();

        SpanUtils.with(beianText)
                .append("浙ICP备00000000号-0A").setUnderline().setClickSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

            }

            @Override
            public void onClick(@NonNull View view) {
                //跳转至工信部备案网址
                AdWebActivity.start(AboutActivity.this, ImageUrlHelper.getFullUrl("https://beian.miit.gov.cn"));
            }
        }).create();
        SpanUtils.with(certText)
                .append("   更多证照").setForegroundColor(Color.parseColor("#FF4A90E2")).setClickSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF4A90E2"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
                AdWebActivity.start(AboutActivity.this, ImageUrlHelper.getFullUrl("/h5/help/cert"));//跳转至证照页面
            }
        }).create();
        // LinkMovementMethod is needed for ClickableSpan.onClick to fire. The transparent
        // highlight colour hides the tint that is otherwise drawn while a link is pressed.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setHighlightColor(privacyText.getResources().getColor(android.R.color.transparent));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(agreementText.getResources().getColor(android.R.color.transparent));
    }
}
