/*
 * An abstract activity base that fixes the startup order for subclasses and offers shared helpers.
 * onCreate first passes the launch intent to handleIntent, then inflates getLayoutId, and finally
 * calls initViews, so view setup can rely on values read from the intent. Resume and pause publish
 * or clear this activity as AppState's current activity. Toasts reuse one instance per activity
 * and are shown on the main thread. The Handler is static and shared by all subclasses.
 */
package com.fm.hy960.wky;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fm.hy960.R;

/**
 * 基类 Activity：处理启动 Intent、设置布局并初始化视图，提供 Toast、对话框等通用方法。
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Because this is static, the first caller of getHandler creates one Handler on the main
     * looper, and every activity then reuses it.
     */
    public static Handler mainHandler;
    public Toast toast;
    public String simpleName;
    public abstract int getLayoutId();

    public abstract void initViews();
    public abstract void handleIntent(Intent intent);

    public BaseActivity() {
        this.simpleName = this.getClass().getSimpleName();
    }

    public <T extends View> T findView(int id) {
        return (T) this.findViewById(id);
    }

    /**
     * On the main thread the toast is created on first use and then given new text. From another
     * thread, both creation and display are posted to the UI thread, because the instance may not
     * exist yet.
     */
    public void showToast(final String message) {
        if (this.toast == null && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.toast = Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG);
        }

        // Toast 只能在主线程更新
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getToast(BaseActivity.this) == null) {
                        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    }
                    getToast(BaseActivity.this).setText(message);
                    getToast(BaseActivity.this).show();
                }
            });
        } else {
            this.toast.setText(message);
            this.toast.show();
        }
    }

    public final Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(this.getMainLooper());
        }

        return mainHandler;
    }

    /**
     * A static accessor used by the posted Runnable to read the given activity's current toast
     * field.
     */
    public static Toast getToast(BaseActivity activity) {
        return activity.toast;
    }

    /**
     * The positive and negative buttons use the ok and cancel string resources, and each runs the
     * listener passed for it.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, positiveListener);
        builder.setNegativeButton(R.string.cancel, negativeListener);
        builder.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Intent handling runs before setContentView and initViews so subclasses can set the
        // fields those steps need.
        this.handleIntent(this.getIntent());
        this.setContentView(this.getLayoutId());
        this.initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the global pointer on pause, so AppState.getCurrentActivity does not return an
        // activity that is leaving the foreground.
        AppState.setCurrentActivity(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppState.setCurrentActivity(this);
    }
}
