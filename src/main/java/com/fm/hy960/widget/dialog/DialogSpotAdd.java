/*
 * Bottom-sheet menu offering three add choices (sound, video and spot) plus a close control. Each
 * choice calls the matching SpotAddListener method, if one is set, and then dismisses. The window
 * is sized and placed in onStart the same way as the other bottom dialogs here.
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

public class DialogSpotAdd extends DialogFragment {

    public View rootView;

    public SpotAddListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so listeners are wired only once per instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.dialog_add_spot, container, false);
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
        // Outside touches cancel; the window spans the full screen width at the bottom with a
        // transparent background, and this is skipped when the window is null.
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

    public static DialogSpotAdd newInstance() {
        DialogSpotAdd dialog = new DialogSpotAdd();
        return dialog;
    }

    public final void initViews() {
        rootView.findViewById(R.id.tv_close).setOnClickListener(this::onCloseClicked);

        rootView.findViewById(R.id.v_add_sound).setOnClickListener(this::onSoundClicked);
        rootView.findViewById(R.id.v_add_video).setOnClickListener(this::onVideoClicked);
        rootView.findViewById(R.id.v_add_spot).setOnClickListener(this::onSpotClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * The dialog closes whether or not a listener is set.
     */
    private void onSoundClicked(View view) {
        if (null != listener) {
            listener.onSoundAdded();
        }
        dismiss();
    }

    /**
     * Same pattern as the sound choice, calling onVideoAdded.
     */
    private void onVideoClicked(View view) {
        if (null != listener) {
            listener.onVideoAdded();
        }
        dismiss();
    }

    /**
     * Same pattern again, calling onSpotAdded.
     */
    private void onSpotClicked(View view) {
        if (null != listener) {
            listener.onSpotAdded();
        }
        dismiss();
    }

    public void setListener(SpotAddListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to the three choices; none of the callbacks carries data.
     */
    public interface SpotAddListener {
        public void onSoundAdded();
        public void onVideoAdded();
        public void onSpotAdded();
    }
}
