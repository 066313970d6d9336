/*
 * Shows a full-screen agree/disagree dialog that cannot be cancelled and whose title and body come
 * from string resource ids. The two-argument constructor stores the ids both in fields and in the
 * fragment arguments. onCreate reads them back from the arguments, so they are restored when the
 * framework recreates the fragment through the no-argument constructor. initViews fills the title,
 * renders the body so its clickable spans respond to taps, and routes both buttons to onClick.
 * onClick reports the choice to the listener and dismisses.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SpanUtils;
import com.fm.hy960.R;

import screen.ScreenUtils;

/**
 * 显示标题和内容的同意/拒绝弹窗
 */
public class PermissionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the user's choice; if it is null, both buttons still dismiss the dialog.
     */
    public OnPermissionListener listener;
    public int titleRes;
    public int contentRes;

    public View rootView;

    /**
     * Used when the framework recreates the fragment: titleRes and contentRes start at 0 and are
     * then restored from the arguments in onCreate.
     */
    public PermissionDialog() {
    }

    /**
     * 构造函数
     */
    public PermissionDialog(int titleRes, int contentRes) {
        this.titleRes = titleRes;
        this.contentRes = contentRes;
        Bundle args = new Bundle();
        args.putInt("titleRes", titleRes);
        args.putInt("contentRes", contentRes);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value serves as the default when a key is missing, so a missing
            // argument never overwrites an id the constructor already set.
            titleRes = getArguments().getInt("titleRes", titleRes);
            contentRes = getArguments().getInt("contentRes", contentRes);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_user_agree, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Neither outside taps nor Back close the dialog, so in this class the only ways out
            // are the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }

            int width = ScreenUtils.getDisplayMetrics(getActivity()).widthPixels;
            // Height is MATCH_PARENT, so the window fills the screen height instead of wrapping
            // its content.
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            window.setLayout(width, height);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public final void initViews() {
        rootView.findViewById(R.id.tv_agree).setOnClickListener(this);
        rootView.findViewById(R.id.tv_disagree).setOnClickListener(this);

        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        // titleRes and contentRes must name real string resources by this point. setText and
        // getText look them up by id and do not accept 0.
        tvTitle.setText(titleRes);

        TextView tvContent = rootView.findViewById(R.id.tv_content);

        // getText keeps any styling spans in the resource, and SpanUtils writes the built text
        // into tvContent when create() is called.
        SpanUtils.with(tvContent)
                .append(getText(contentRes))
                .create();

        // LinkMovementMethod makes clickable spans in the body respond to taps. The transparent
        // highlight color stops a colored box from showing over a tapped span.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(tvContent.getResources().getColor(android.R.color.transparent));
    }

    public static PermissionDialog newInstance(int titleRes, int contentRes) {
        PermissionDialog dialog = new PermissionDialog(titleRes, contentRes);
        return dialog;
    }

    public void setListener(OnPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each button calls the listener first and then dismisses; a click from any other view
        // does nothing.
        switch (v.getId()) {
            case R.id.tv_agree:
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
                break;
            case R.id.tv_disagree:
                if (listener != null) {
                    listener.onDisagree();
                }
                dismiss();
                break;
        }
    }

    public interface OnPermissionListener {
        void onAgree();
        void onDisagree();
    }
}
