/*
 * Bottom-sheet menu with an edit action and a video action, plus close. The isPass flag given to
 * newInstance is stored in the arguments Bundle and read back in initViews to show or hide the
 * gp_edit group. Each action calls its SpotEditListener method when one is set, then dismisses.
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

public class DialogSpotEdit extends DialogFragment {

    public View rootView;

    public SpotEditListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached view, so the flag is read and the listeners are wired only once per instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.dialog_edit_spot, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Outside touches cancel; full screen width, bottom gravity and a transparent background,
        // skipped when the window is null.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (null == window) {
                return;
            }
            window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Passing the flag through arguments keeps it when the system recreates the fragment, which
     * plain fields set after creation would not.
     */
    public static DialogSpotEdit newInstance(boolean isPass) {
        DialogSpotEdit dialog = new DialogSpotEdit();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPass", isPass);
        dialog.setArguments(bundle);
        return dialog;
    }

    public final void initViews() {
        // Defaults to false when there are no arguments, for example when the class is constructed
        // directly instead of through newInstance; gp_edit is then hidden.
        boolean isPass = false;
        if (getArguments() != null) {
            isPass = getArguments().getBoolean("isPass", false);
        }

        rootView.findViewById(R.id.gp_edit).setVisibility(isPass ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.tv_close).setOnClickListener(this::onCloseClicked);

        // v_add_sound triggers edit() and v_add_video triggers onVideoSelected().
        rootView.findViewById(R.id.v_add_sound).setOnClickListener(this::onEditClicked);
        rootView.findViewById(R.id.v_add_video).setOnClickListener(this::onVideoClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * The dialog closes whether or not a listener is set.
     */
    private void onEditClicked(View view) {
        if (null != listener) {
            listener.edit();
        }
        dismiss();
    }

    private void onVideoClicked(View view) {
        if (null != listener) {
            listener.onVideoSelected();
        }
        dismiss();
    }

    public void setListener(SpotEditListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks for the two actions; neither receives data.
     */
    public interface SpotEditListener {
        public void edit();
        public void onVideoSelected();
    }
}
