/*
 * Screen for the zhuxiao request. Its button opens a ConfirmDialog, and only the dialog's confirm
 * action sends the request through ApiDataSource. On success the response data is shown as a toast
 * and the zhuxiao bus tag is posted, which ShezhiActivity handles by logging out; on failure the
 * server message is shown. The screen closes in both cases.
 */
package com.fm.hy960.app.shezhi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.data.source.remote.ApiDataSource;

import app.chat.dialog.ConfirmDialog;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class ZhuxiaoActivity extends HyBaseActivity {

    public TextView zhuxiaoButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuxiao_activity);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zhuxiaoButton = findViewById(R.id.zhuxiao_btn);

        zhuxiaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelAccount runs only from the dialog's confirm button, never from the screen
                // button itself.
                ConfirmDialog confirmDialog = new ConfirmDialog(ZhuxiaoActivity.this, R.style.BottomDialog, "确定注销该账号吗？");
                confirmDialog.show();
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelAccount();
                    }
                });
            }
        });
    }

    /**
     * onFailure receives both a code and a message from BaseSubscriber; only the message is shown,
     * and the code is not checked.
     */
    public void cancelAccount() {
        ApiDataSource.INSTANCE.zhuxiao()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String message) {
                        ZhuxiaoActivity.this.showToast(message);
                        ZhuxiaoActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ZhuxiaoActivity.this.showToast(baseResponse.getData().toString());
                        // Posting zhuxiao before finish lets the settings screen log out and close
                        // as well.
                        BusUtils.post("zhuxiao");
                        ZhuxiaoActivity.this.finish();
                    }
                });
    }

}
