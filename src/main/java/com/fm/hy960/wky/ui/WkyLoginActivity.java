/*
 * Shows the login layout with the code field and the get-code button hidden, so only the phone
 * field and the login button remain. Any tap on the login button goes straight to the Wky main
 * screen without reading the phone field. goToMain first copies missing assets, then opens the
 * main screen and closes this one. loginFuture is only ever cleared, by dismissLoginDialog.
 */
package com.fm.hy960.wky.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.wky.WkyMainActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;

import app.media.AssetExtractor;
import app.media.StatusBarUtils;

import java.io.IOException;

/**
 * Wky 登录页（占位）：不展示验证码输入，直接跳转到 Wky 主界面。
 */
public class WkyLoginActivity extends Activity {
    public EditText phoneInput;
    public EditText codeInput;
    public Button getCodeButton;
    public Button loginButton;
    public String account;
    public AbortableFuture<LoginInfo> loginFuture;

    /**
     * Despite its name, this copies missing assets through AssetExtractor. An IOException is only
     * printed, so goToMain still goes on to the main screen.
     */
    public final void clearCache() {
        AssetExtractor assetExtractor = new AssetExtractor(this);
        try {
            assetExtractor.copyMissingAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void dismissLoginDialog() {
        loginFuture = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Both parameters are ignored; the login button passes empty strings.
     */
    public final void goToMain(String account, String token) {
        clearCache();
        // 跳转到 Wky 主界面
        WkyMainActivity.start(this);
        // Finishing here keeps the login screen out of the back stack, so Back from the main
        // screen does not return to it.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        StatusBarUtils.setLightStatusBar(this);
        phoneInput =findViewById(R.id.shoujihao);
        codeInput= findViewById(R.id.code);
        getCodeButton= findViewById(R.id.getcode);
         loginButton = findViewById(R.id.denlu);
        getCodeButton.setVisibility(View.GONE);
        codeInput.setVisibility(View.GONE);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain("", "");
            }
        });

    }
}
