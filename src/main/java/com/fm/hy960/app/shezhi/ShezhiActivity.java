/*
 * Settings screen that wires entries for cache clearing, sharing, about, account, teen mode and
 * the zhuxiao flow, and handles logging out. onCreate must run initViews before
 * bindLogoutListener, because the latter uses the logoutText field that initViews looks up. Cache
 * work runs on RxJava: clearCache wipes Glide's disk cache on an io thread, then calls
 * loadCacheSize on the main thread to refresh the label. loginOut is reached either from the
 * logout button or through BusUtils under the tag zhuxiao, which ZhuxiaoActivity posts after a
 * successful request.
 */
package com.fm.hy960.app.shezhi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BusUtils;
import com.bumptech.glide.Glide;
import com.fm.hy960.R;
import com.fm.hy960.app.account.AccountActivity;
import com.fm.hy960.app.account.TeenModeActivity;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.subscribers.DisposableSubscriber;

import io.reactivex.functions.Function;

import app.media4.ImageLoader;
import app.media4.ShareUtils;

public class ShezhiActivity extends HyBaseActivity{
    public TextView logoutText;

    /**
     * Runs on the main thread when an event tagged zhuxiao is posted. It clears the login in
     * GlobalDataRepository, hides the logout entry, posts login_change for any subscribers of that
     * tag, then closes this screen.
     */
    @BusUtils.Bus(tag = "zhuxiao", threadMode = BusUtils.ThreadMode.MAIN)
    public void loginOut() {
        GlobalDataRepository.INSTANCE.loginOut();
        logoutText.setVisibility(View.GONE);
        BusUtils.post("login_change");
        finish();
    }
    public TextView cacheText;
    public ShareDialog shareDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shezhi_activity);
        initViews();
        bindLogoutListener();
        loadCacheSize();
    }

    /**
     * showLoading is paired with dismissLoading in both onNext and onError, so the loading state
     * ends whichever way the work finishes.
     */
    public final void clearCache() {
        showLoading();
        // subscribeOn(Schedulers.io()) moves the map step off the main thread, which Glide
        // requires for clearDiskCache. observeOn then brings the result back to the main thread
        // for the view updates.
        Flowable.just(this)
                .subscribeOn(Schedulers.io())
                .map(new Function<Context, Boolean>() {
                    @Override
                    public Boolean apply(Context source) throws Exception {
                        // The function ignores its argument and uses the activity as the Context
                        // for Glide.
                        Context context = ShezhiActivity.this;
                        Glide glide = Glide.get(context);
                        glide.clearDiskCache();
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean o) {
                        // isDisposed keeps views from being touched after this subscriber is
                        // disposed. The cache label is reloaded so it shows the state after
                        // clearing.
                        if (!isDisposed()) {
                            dismissLoading();
                            loadCacheSize();
                            showToast("清理成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isDisposed()) {
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    public final void initViews() {
        logoutText = findViewById(R.id.out);
        cacheText = findViewById(R.id.huancun);
        // 显示退出登录按钮
        if (GlobalDataRepository.INSTANCE.isUserLogin()) {
            logoutText.setVisibility(View.VISIBLE);
        } else {
            logoutText.setVisibility(View.GONE);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.v_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });

        findViewById(R.id.v_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        findViewById(R.id.v_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AboutActivity.class);
            }
        });

        findViewById(R.id.v_zhuxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zhuxiao and account entries both require a login; without one they show the
                // login_not_login message instead.
                if (GlobalDataRepository.INSTANCE.isUserLogin()) {
                    openActivity(ZhuxiaoActivity.class);
                } else {
                    showToastResource(R.string.login_not_login);
                }

            }
        });
        findViewById(R.id.v_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalDataRepository.INSTANCE.isUserLogin()) {
                    openActivity(AccountActivity.class);
                } else {
                    showToastResource(R.string.login_not_login);
                }

            }
        });

        findViewById(R.id.v_teenModeBg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(TeenModeActivity.class);
            }
        });

    }

    /**
     * Reads the string from ImageLoader.getDiskCacheDir on an io thread and writes it into
     * cacheText on the main thread. Errors are dropped, so the label keeps its previous text.
     */
    public final void loadCacheSize() {
        Flowable.just(this)
                .map(new Function<Context, String>() {
                    @Override
                    public String apply(Context context) throws Exception {
                        return ImageLoader.getDiskCacheDir(context);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<String>() {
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

    /**
     * A new ShareDialog is created on each call and stored in shareDialog. Only onShare acts,
     * passing the chosen platform to ShareUtils.shareApp.
     */
    public final void showShareDialog() {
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

    /**
     * The logout button calls loginOut directly, the same path the zhuxiao bus event takes.
     */
    public final void bindLogoutListener() {
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOut();
            }
        });
    }
}
