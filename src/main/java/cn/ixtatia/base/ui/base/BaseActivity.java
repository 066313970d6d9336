/*
 * Base for activities that implement BaseView. It keeps at most one loading dialog fragment, and
 * it forwards messages and resource ids to CustomToast, skipping empty strings and 0 ids. It also
 * has helpers that set window and system UI flags for the status and navigation bars.
 * initPresenter builds a PlayerContract bound to this activity and starts it. onDestroy disposes
 * the held Rx subscription before the superclass tears down, and onResume and onPause forward to
 * the MobclickAgent analytics session.
 */
package cn.ixtatia.base.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.ixtatia.base.ui.widget.loding.LoadingDialog;
import cn.ixtatia.base.ui.widget.toast.CustomToast;

import com.umeng.analytics.MobclickAgent;

import mvp.BaseView;

import presenter.PlayerContract;

import util.StatusBarHelper;

import io.reactivex.disposables.Disposable;

public abstract class BaseActivity  extends AppCompatActivity implements BaseView {
    public PlayerContract presenter;
    public LoadingDialog loadingDialog;
    public View rootView;

    public Disposable disposable;
    /**
     * Shared click listener that closes this activity.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showLoading() {
        // Dismissing first means a second call replaces the dialog instead of stacking another
        // one.
        if (this.loadingDialog != null) {
            this.dismissLoading();
        }
        // No dialog is shown once the activity is finishing; the field stays null from the dismiss
        // above.
        if (this.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        this.loadingDialog = LoadingDialog.newInstance();
        try {
            // show commits a transaction, which can throw once state is saved; the exception is
            // swallowed, and loadingDialog stays set even though nothing is shown.
            this.loadingDialog.show(transaction, "textInput");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void dismissLoading() {
        // While finishing, the reference is kept. dismissAllowingStateLoss avoids the exception a
        // normal dismiss would raise after state is saved.
        if (!this.isFinishing() && this.loadingDialog != null) {
            this.loadingDialog.dismissAllowingStateLoss();
            this.loadingDialog = null;
        }
    }

    @Override
    public void showErrorResource(int res) {
        // A resource id of 0 is treated as no message.
        if (res != 0) {
            CustomToast.INSTANCE.showErrorToast(this, res);
        }
    }

    @Override
    public void showSuccessResource(int res) {
        if (res == 0) {
            return;
        }
        CustomToast.INSTANCE.showSuccessToast(this, res);
    }

    @Override
    public void showSuccess(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            CustomToast.INSTANCE.showSuccessToast(this, msg);
        }
    }

    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            CustomToast.INSTANCE.showErrorToast(this, msg);
        }
    }

    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            CustomToast.INSTANCE.showToast(this, msg);
        }
    }

    @Override
    public void showToastResource(int res) {
        if (res != 0) {
            CustomToast.INSTANCE.showToast(this, res);
        }
    }

    public void setNavigationBarTransparent() {
        // setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setNavigationBarColor(0);
        }

    }

    public void hideStatusBar() {
        this.getWindow().getDecorView().setSystemUiVisibility(4);
    }

    public void transparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(67108864);
            window.getDecorView().setSystemUiVisibility(1280);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(0);
        } else {
            this.getWindow().addFlags(67108864);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            this.getWindow().getDecorView().setSystemUiVisibility(1280);
        }

    }

    public void transparentLightStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            // API 21 and 22 take the same window-flag path as older systems; from 23 that flag is
            // cleared and the status bar colour is set directly.
            if (Build.VERSION.SDK_INT < 23) {
                Window window = this.getWindow();
                window.addFlags(67108864);
                window.getDecorView().setSystemUiVisibility(0);
            } else {
                Window window = this.getWindow();
                window.clearFlags(67108864);
                window.getDecorView().setSystemUiVisibility(1280);
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(0);
            }
        } else {
            this.getWindow().addFlags(67108864);
            // 低版本系统上先尝试一种方式设置浅色状态栏，失败后再换另一种
            if (!StatusBarHelper.applyLightStatusBar(this.getWindow(), true)) {
                StatusBarHelper.applyLightStatusBarLegacy(this.getWindow(), true);
            }
        }

        // From API 23 this value replaces the one set in the branch above.
        if (Build.VERSION.SDK_INT >= 23) {
            this.getWindow().getDecorView().setSystemUiVisibility(9472);
        }

    }

    public void setImmersiveMode() {
        // setSystemUiVisibility replaces the whole flag set, so this, hideStatusBar,
        // hideNavigationBar and the status bar helpers override one another rather than combine.
        this.getWindow().getDecorView().setSystemUiVisibility(4102);
    }

    public void hideNavigationBar() {
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void initPresenter() {
        // The presenter receives this activity as its view and is started immediately.
        this.presenter = new PlayerContract(this);
        this.presenter.start();
    }

    @Override
    public void onDestroy() {
        // Only the single disposable held here is released; it is checked first so it is not
        // disposed twice.
        if (this.disposable!=null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
