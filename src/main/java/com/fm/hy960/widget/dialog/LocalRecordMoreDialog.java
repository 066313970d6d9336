/*
 * Presents a bottom menu of actions for a local recording and forwards the tapped action to
 * ActionListener. onCreateView inflates the layout once and calls bindViews, which registers this
 * dialog as the click handler for the close view and four action views, shows the cut group and
 * hides the mix group. onStart sizes the window to the full display width, anchored at the bottom,
 * and turns off the back key and outside taps. Every click ends in dismiss, whether or not a
 * listener is set.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fm.hy960.R;

import screen.ScreenUtils;

public class LocalRecordMoreDialog extends DialogFragment implements View.OnClickListener {
    public static LocalRecordMoreDialog newInstance() {
        return new LocalRecordMoreDialog();
    }

    public ActionListener actionListener;
    /**
     * Kept after the first inflation so bindViews runs only once per instance.
     */
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_local_record_more, container, false);
            bindViews();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (null == window) return;
            window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
    }

    public final void bindViews() {
        rootView.findViewById(R.id.tv_close).setOnClickListener(this);
        rootView.findViewById(R.id.v_rename).setOnClickListener(this);
        rootView.findViewById(R.id.v_del).setOnClickListener(this);
        rootView.findViewById(R.id.v_cut).setOnClickListener(this);
        rootView.findViewById(R.id.v_mix).setOnClickListener(this);
        // Applied on every bind, so the cut group always starts visible and the mix group hidden.
        rootView.findViewById(R.id.gp_cut).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.gp_mix).setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        // tv_close has no case and any unmatched id falls through the switch, so those clicks only
        // dismiss.
        switch (view.getId()) {
            case R.id.v_cut:
                if (null != actionListener) actionListener.onCut();
                break;
            case R.id.v_del:
                if (null != actionListener) actionListener.remove();
                break;
            case R.id.v_mix:
                if (null != actionListener) actionListener.onMix();
                break;
            case R.id.v_rename:
                if (null != actionListener) actionListener.onRename();
                break;
        }

        // Runs after the listener call, so the listener is notified before the dialog closes.
        dismiss();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onCut();

        void remove();

        void onMix();

        void onRename();
    }
}
