package com.fm.hy960.app.shezhi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BusUtils;
import com.bumptech.glide.c_2;
import com.fm.hy960.R;
import com.fm.hy960.app.account.AccountActivity;
import com.fm.hy960.app.account.TeenModeActivity;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import eb.j_2;

import hb.a_2;

import io.reactivex.subscribers.b_2;

import kb.o_2;

import app.media4.ImageLoader;
import app.media4.ShareUtils;

/**
 * Settings screen for logout, cache clearing, sharing, About, account cancellation, account
 * details and teen mode.
 */
public class ShezhiActivity extends HyBaseActivity{
    public TextView logoutText;

    /**
     * This runs for the logout button and also for the "zhuxiao" bus tag, which ZhuxiaoActivity
     * hands to BusUtils after a successful cancellation. MAIN delivery is required because the
     * method touches views.
     */
    @BusUtils.Bus(tag = "zhuxiao", threadMode = BusUtils.ThreadMode.MAIN)
    public void loginOut() {
        // Login state is cleared first, so it already reads as logged out when "login_change" is
        // handed to BusUtils.
        GlobalDataRepository.INSTANCE.loginOut();
        logoutText.setVisibility(View.GONE);
        BusUtils.m("login_change");
        finish();
    }
    public TextView cacheText;
    public ShareDialog shareDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shezhi_activity);
        // Order matters: initViews assigns logoutText and cacheText, which bindLogoutListener and
        // loadCacheSize then use.
        initViews();
        bindLogoutListener();
        loadCacheSize();
    }

    /**
     * The loading indicator is hidden on both success and error. Only success refreshes the size
     * and shows a toast.
     */
    public final void clearCache() {
        showLoading();
        j_2.v3(this)
                .l6(sb.b_2.d())
                .K3(new o_2<Context, Boolean>() {
                    @Override
                    public Boolean apply(Context source) throws Exception {
                        // The incoming value is ignored, and the activity itself is the context
                        // given to Glide.
                        Context context = ShezhiActivity.this;
                        c_2 glide = c_2.d(context);
                        glide.b();
                        return true;
                    }
                })
                .l4(a_2.c())
                .j6(new b_2<Boolean>() {
                    @Override
                    public void onNext(Boolean o) {
                        // The isDisposed check skips UI work once the subscription is disposed.
                        if (!isDisposed()) {
                            hideLoading();
                            // Reloading shows the size left after clearing.
                            loadCacheSize();
                            showToast("清理成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isDisposed()) {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    public final void initViews() {
        logoutText = findViewById(R.ViewId.out);
        cacheText = findViewById(R.ViewId.huancun);
        // 显示退出登录按钮
        if (GlobalDataRepository.INSTANCE.isUserLogin()) {
            logoutText.setVisibility(View.VISIBLE);
        } else {
            logoutText.setVisibility(View.GONE);
        }

        findViewById(R.ViewId.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.ViewId.v_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });

        findViewById(R.ViewId.v_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        findViewById(R.ViewId.v_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AboutActivity.class);
            }
        });

        findViewById(R.ViewId.v_zhuxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancellation and account details need a logged-in user, but teen mode does not.
                if (GlobalDataRepository.INSTANCE.isUserLogin()) {
                    openActivity(ZhuxiaoActivity.class);
                } else {
                    showToastRes(R.string.login_not_login);
                }

            }
        });
        findViewById(R.ViewId.v_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalDataRepository.INSTANCE.isUserLogin()) {
                    openActivity(AccountActivity.class);
                } else {
                    showToastRes(R.string.login_not_login);
                }

            }
        });

        findViewById(R.ViewId.v_teenModeBg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(TeenModeActivity.class);
            }
        });

    }

    /**
     * The returned string is shown as-is. An error is ignored and leaves the previous text in
     * place.
     */
    public final void loadCacheSize() {
        j_2.v3(this)
                .K3(new o_2<Context, String>() {
                    @Override
                    public String apply(Context context) throws Exception {
                        return ImageLoader.getDiskCacheDir(context);
                    }
                })
                .l6(sb.b_2.d())
                .l4(a_2.c())
                .j6(new b_2<String>() {
                    @Override
                    public void onNext(String s) {
                        if (!isDisposed()) {
                            cacheText.setText(s);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    public final void showShareDialog() {
        // Every call creates a new dialog and replaces the field. Only onShare does anything.
        shareDialog = ShareDialog.newCancelInstance();

        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onRightAction() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShare(SHARE_MEDIA share_media) {
                ShareUtils.shareApp(ShezhiActivity.this, share_media);
            }
        });

        shareDialog.show(getSupportFragmentManager(), "share");
    }

    public final void bindLogoutListener() {
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOut();
            }
        });
    }
}
