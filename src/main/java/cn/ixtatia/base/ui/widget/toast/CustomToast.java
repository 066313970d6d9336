/*
 * A singleton enum that shows short toasts. The success and error variants look exactly like the
 * plain toast, and a null context shows nothing.
 */
package cn.ixtatia.base.ui.widget.toast;

import android.content.Context;
import android.widget.Toast;

/** Short toasts for plain, success and error messages. */
public enum CustomToast {
    INSTANCE;

    public void showToast(Context context, String msg) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, int res) {
        // The resource id is resolved to a string and then passed to the string overload.
        if (context != null) showToast(context, context.getString(res));
    }

    public void showSuccessToast(Context context, String msg) { showToast(context, msg); }

    public void showSuccessToast(Context context, int res) { showToast(context, res); }

    public void showErrorToast(Context context, String msg) { showToast(context, msg); }

    public void showErrorToast(Context context, int res) { showToast(context, res); }
}
