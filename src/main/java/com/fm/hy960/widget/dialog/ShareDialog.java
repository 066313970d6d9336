/*
 * Shows a bottom share sheet with four share targets plus a left and a right action, and its look
 * is set by boolean flags before the view is built. Each static factory sets at most one flag, and
 * initViews reads the flags once, when the layout is first inflated. Flags changed after that have
 * no effect on the shown view. onClick maps the tapped view to a listener call and then dismisses
 * the sheet after every click.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fm.hy960.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import screen.ScreenUtils;

/**
 * 分享弹窗
 *
 * 功能：
 * 1. 支持分享到微信、朋友圈、QQ、QQ空间
 * 2. 左侧操作：删除或举报，也可显示为取消关注、取消收藏、取消
 * 3. 可隐藏右侧操作
 */
public class ShareDialog extends DialogFragment implements View.OnClickListener {

    public OnShareActionListener listener;
    /**
     * Read only in initViews, so it must be set before the view is created. true shows the delete
     * icon and label, and false shows the report ones.
     */
    public boolean canDelete = false;
    public boolean isFavorited = false;
    public boolean isSubscribed = false;
    /**
     * This flag only changes the layout: it hides the right action and the left icon and sets the
     * left label. It does not affect whether the dialog can be cancelled.
     */
    public boolean isCancelable = false;
    public boolean hideRightAction = false;

    public View rootView;
    public ImageView leftIcon;
    public TextView leftText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and configured once per instance, and later calls return the
        // cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_share_base, container, false);

            initViews();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // An outside tap dismisses the sheet without going through onClick, so the listener is
            // not told.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }

            int width = ScreenUtils.getDisplayMetrics(getActivity()).widthPixels;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public final void initViews() {
        leftIcon = rootView.findViewById(R.id.iv_left);
        leftText = rootView.findViewById(R.id.tv_left);

        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.iv_pyq).setOnClickListener(this);
        rootView.findViewById(R.id.iv_qq).setOnClickListener(this);
        rootView.findViewById(R.id.iv_qqkj).setOnClickListener(this);

        // canDelete chooses the left icon and label; the mode flags below may overwrite the label
        // and hide the icon.
        if (canDelete) {
            leftIcon.setImageResource(R.drawable.icon_dlt);
            leftText.setText("删除");
        } else {
            leftIcon.setImageResource(R.drawable.fx_icon_jb);
            leftText.setText("举报");
        }

        rootView.findViewById(R.id.v_left).setOnClickListener(this);
        rootView.findViewById(R.id.v_right).setOnClickListener(this);

        // The three mode flags are checked in this order: subscribed, favorited, cancelable. Each
        // hides the same right-side views and the left icon, and the last one set decides the left
        // label; with both isFavorited and isCancelable true, the cancel label wins.
        if (isSubscribed) {
            rootView.findViewById(R.id.iv_left).setVisibility(View.GONE);
            rootView.findViewById(R.id.v_right).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_right).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_right).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.tv_left)).setText(R.string.work_unsubscribe);
        }

        if (isFavorited) {
            rootView.findViewById(R.id.iv_left).setVisibility(View.GONE);
            rootView.findViewById(R.id.v_right).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_right).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_right).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.tv_left)).setText("取消收藏");
        }

        if (isCancelable) {
            rootView.findViewById(R.id.iv_left).setVisibility(View.GONE);
            rootView.findViewById(R.id.v_right).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_right).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_right).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.tv_left)).setText("取消");
        }

        // hideRightAction hides only the right-side views and leaves the left icon and label as
        // they were set above.
        if (hideRightAction) {
            rootView.findViewById(R.id.v_right).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_right).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_right).setVisibility(View.GONE);
        }
    }

    /**
     * Each factory sets one flag on a new instance, and none of them set canDelete; callers set it
     * separately before showing.
     */
    public static ShareDialog newInstance() {
        ShareDialog dialog = new ShareDialog();
        return dialog;
    }

    public static ShareDialog newFavoriteInstance() {
        ShareDialog dialog = new ShareDialog();
        dialog.markFavorited();
        return dialog;
    }

    public static ShareDialog newSubscribeInstance() {
        ShareDialog dialog = new ShareDialog();
        dialog.markSubscribed();
        return dialog;
    }

    public static ShareDialog newNoRightInstance () {
        ShareDialog dialog = new ShareDialog();
        dialog.hideRight();
        return dialog;
    }

    public static ShareDialog newCancelInstance() {
        ShareDialog dialog = new ShareDialog();
        dialog.markCancelable();
        return dialog;
    }

    /**
     * Boxed wrappers around the primitive field, so passing null to setCanDelete throws a
     * NullPointerException on unboxing.
     */
    public Boolean getCanDelete() {
        return canDelete;
    }

    public void markFavorited() {
        this.isFavorited = true;
    }

    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setListener(OnShareActionListener listener) {
        this.listener = listener;
    }

    public void hideRight() {
        this.hideRightAction = true;
    }

    public void markCancelable() {
        this.isCancelable = true;
    }

    public void markSubscribed() {
        this.isSubscribed = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // v_bg and v_left both report onCancel, whatever label the left action shows.
            case R.id.v_bg:
            case R.id.v_left:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            // Each share icon passes its matching SHARE_MEDIA constant to onShare.
            case R.id.iv_wechat:
                if (listener != null) {
                    listener.onShare(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.iv_pyq:
                if (listener != null) {
                    listener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.iv_qq:
                if (listener != null) {
                    listener.onShare(SHARE_MEDIA.QQ);
                }
                break;
            case R.id.iv_qqkj:
                if (listener != null) {
                    listener.onShare(SHARE_MEDIA.QZONE);
                }
                break;
            case R.id.v_right:
                if (listener != null) {
                    listener.onRightAction();
                }
                break;
        }
        // Runs after every case, including iv_close and any id without a case, so every tap closes
        // the sheet. The state-loss variant lets the dismiss go through even after the host has
        // saved its state.
        dismissAllowingStateLoss();
    }

    public interface OnShareActionListener {
        void onCancel();
        void onShare(SHARE_MEDIA shareTarget);
        void onRightAction();
    }
}
