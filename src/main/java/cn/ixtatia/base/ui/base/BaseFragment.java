/*
 * Base fragment that inflates the layout named by getLayoutId and implements BaseView with toasts
 * and a loading dialog. It delays loadData until both the view has been created and the first
 * onResume has run. onCreateView inflates the layout, calls initView, then lazyLoad. The first
 * onResume calls lazyLoad again, so the second of the two calls runs loadData, and later resumes
 * call onResumeLoaded instead. onPause calls the onPageHidden hook.
 */
package cn.ixtatia.base.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.ixtatia.base.ui.widget.loding.LoadingDialog;
import cn.ixtatia.base.ui.widget.toast.CustomToast;

import mvp.BaseView;

public abstract class BaseFragment extends Fragment implements BaseView {
    public String title;
    public boolean firstLoadDone = false;
    public boolean firstResume = true;
    public LoadingDialog loadingDialog;

    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a layout id of 0, only the onResume call reaches lazyLoad, which just sets the
        // flag, so loadData is not run by these paths.
        if (getLayoutId() != 0) {
            // 初始化view
            rootView = inflater.inflate(getLayoutId(), null);
            // initView runs after rootView is assigned, so implementations can look up views in
            // it.
            initView();
            lazyLoad();
            return rootView;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageHidden();
    }

    public void onPageHidden() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is used for lazy loading, and every later resume goes to
        // onResumeLoaded.
        if (this.firstResume) {
            this.firstResume = false;
            lazyLoad();
        } else {
            onResumeLoaded();
        }
    }

    public abstract void onResumeLoaded();

    // 第一次调用只做标记，第二次调用（视图创建与首次 onResume 都完成后）才加载数据
    public synchronized void lazyLoad() {
        // Example: onCreateView calls this first and sets the flag, then the first onResume calls
        // it again and loadData runs; both calls happen on each new instance.
        if (this.firstLoadDone) {
            loadData();
        } else {
            this.firstLoadDone = true;
        }
    }

    public void navigateToWithBundle(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this.getContext(), target);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        this.startActivity(intent);
    }

    public abstract void initView();

    public void initListener() {
    }

    public abstract void loadData();

    public abstract int getLayoutId();

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void navigateTo(Class<?> target) {
        this.navigateToWithBundle(target, null);
    }

    @Override
    public void showToastResource(int res) {
        if (res != 0) {
            CustomToast.INSTANCE.showToast(getContext(), res);
        }
    }

    @Override
    public void showLoading() {
        if (this.loadingDialog != null) {
            this.dismissLoading();
        }

        // Also checks the activity, because its fragment manager is used below.
        if (this.isDetached() || this.getActivity() == null) {
            return;
        }

        // The dialog is added to the host activity's fragment manager, so it belongs to the
        // activity rather than to this fragment.
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        this.loadingDialog = LoadingDialog.newInstance();

        this.loadingDialog.show(transaction, "textInput");
    }

    @Override
    public void dismissLoading() {
        // Once detached, the reference is kept and nothing is dismissed.
        if (!this.isDetached()) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissAllowingStateLoss();
                this.loadingDialog = null;
            }
        }
    }

    @Override
    public void showSuccess(String data) {
        if (!TextUtils.isEmpty(data)) {
            CustomToast.INSTANCE.showSuccessToast(this.getContext(), data);
        }
    }

    @Override
    public void showToast(String data) {
        if (!TextUtils.isEmpty(data)) {
            CustomToast.INSTANCE.showToast(getContext(), data);
        }
    }

    @Override
    public void showSuccessResource(int res) {
        if (res == 0) {
            return;
        }
        CustomToast.INSTANCE.showSuccessToast(getContext(), res);
    }

    @Override
    public void showErrorResource(int res) {
        // A resource id of 0 is treated as no message.
        if (res == 0) {
            return;
        }
        CustomToast.INSTANCE.showErrorToast(getContext(), res);
    }

    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            CustomToast.INSTANCE.showErrorToast(getContext(), msg);
        }
    }
}
