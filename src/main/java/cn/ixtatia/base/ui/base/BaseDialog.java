/*
 * Base dialog fragment that shows toasts through CustomToast using the fragment's context,
 * skipping empty strings and 0 ids. It also shows a loading dialog under its own child fragment
 * manager. showLoading replaces any dialog already held, and dismissLoading does nothing once this
 * fragment is detached, keeping the reference.
 */
package cn.ixtatia.base.ui.base;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import cn.ixtatia.base.ui.widget.loding.LoadingDialog;
import cn.ixtatia.base.ui.widget.toast.CustomToast;

public abstract class BaseDialog extends DialogFragment {
    public LoadingDialog loadingDialog;

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            CustomToast.INSTANCE.showToast(getContext(), msg);
        }
    }

    public void showToastResource(int res) {
        if (res != 0) {
            CustomToast.INSTANCE.showToast(getContext(), res);
        }
    }

    public void showLoading() {
        if (this.loadingDialog != null) {
            this.dismissLoading();
        }

        if (this.isDetached()) {
            return;
        }

        // Using the child fragment manager ties the loading dialog to this dialog's own fragment
        // lifecycle.
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        this.loadingDialog = LoadingDialog.newInstance();

        // Unlike the activity version, exceptions from show are not caught here.
        this.loadingDialog.show(transaction, "textInput");
    }

    public void dismissLoading() {
        if (!this.isDetached()) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissAllowingStateLoss();
                this.loadingDialog = null;
            }
        }
    }
}
