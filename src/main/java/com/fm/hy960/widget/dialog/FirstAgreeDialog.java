/*
 * Shows a bottom-anchored consent dialog that the back key and outside taps cannot close, and
 * reports the user's choice through AgreeListener. onCreateView inflates the layout once and calls
 * bindViews, which wires the two buttons and builds the consent text with two tappable links that
 * open web pages in AdWebActivity. onStart then sizes and positions the window each time the
 * dialog starts. Either button notifies the listener, if one was set through setAgreeListener, and
 * then dismisses.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ixtatia.base.ui.widget.toast.CustomToast;

import com.blankj.utilcode.util.SpanUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.web.AdWebActivity;

import app.media4.ImageUrlHelper;
import screen.ScreenUtils;

public class FirstAgreeDialog extends DialogFragment implements View.OnClickListener {
    public static FirstAgreeDialog newInstance() {
        return new FirstAgreeDialog();
    }

    /**
     * May be null; both button branches check it before calling, so a dialog without a listener
     * still dismisses normally.
     */
    public AgreeListener agreeListener;
    /**
     * Kept after the first inflation so that a repeated onCreateView returns the same view and
     * does not run bindViews again.
     */
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_user_agree, container, false);
            bindViews();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // With both flags off, the agree and disagree buttons are the dialog's own ways to
            // close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (null == window) return;
            // Fills the display width and the full height, anchored at the bottom; the transparent
            // window background lets the layout's own background show.
            window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate rather than later.
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
    }

    public final void bindViews() {
        rootView.findViewById(R.id.tv_agree).setOnClickListener(this);
        rootView.findViewById(R.id.tv_disagree).setOnClickListener(this);

        TextView textView = rootView.findViewById(R.id.tv_content);
        // Builds the text as plain intro, a link segment, a second link segment, then closing
        // text; each setForegroundColor and setClickSpan applies to the segment appended just
        // before it, and create() sets the result on textView.
        SpanUtils.with(textView)
                .append("我们需要收集您的信息，请您务必审慎阅读，充分理解“服务协议”和“隐私政策”，包括但是不限于：未来向您提供即时通讯、内容分享等服务，\n" +
                "您可阅读").append("《服务协议》")
                .setForegroundColor(Color.parseColor("#FF4A90E2")).setClickSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF4A90E2"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // The relative page path goes through ImageUrlHelper.getFullUrl before
                // AdWebActivity opens it; the privacy link below follows the same pattern with its
                // own path.
                AdWebActivity.start(getContext(), ImageUrlHelper.getFullUrl("/h5/help/reg"));
            }
        }).append("《隐私政策》")
                .setForegroundColor(Color.parseColor("#FF4A90E2"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF4A90E2"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        AdWebActivity.start(getContext(), ImageUrlHelper.getFullUrl("/h5/help/privacy"));
                    }
                })
                .append("了解详细信息，如您同意，请点击“同意”接受我们的服务。")
                .create();


        // Without LinkMovementMethod the ClickableSpans never receive taps; the transparent
        // highlight hides the background that would otherwise flash on the pressed link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(textView.getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // Both branches dismiss; disagree first shows a toast and calls onDisagree, leaving any
        // further handling to the listener.
        if (vId == R.id.tv_agree) {
            if (null != agreeListener) agreeListener.onAgree();
            dismiss();
        } else if (vId == R.id.tv_disagree) {
            CustomToast.INSTANCE.showToast(getContext(), "需要同意后才能继续使用星河电台服务");
            if (null != agreeListener) agreeListener.onDisagree();
            dismiss();
        }
    }

    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public interface AgreeListener {
        void onAgree();

        void onDisagree();
    }
}
