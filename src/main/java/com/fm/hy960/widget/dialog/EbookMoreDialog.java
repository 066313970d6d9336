/*
 * Bottom dialog with a single "mine" entry that calls EbookMoreListener.onMineSelected and closes.
 * It uses the InputDialog style and, unlike the spot dialogs, sets no outside-touch cancel in
 * onStart.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fm.hy960.R;

import screen.ScreenUtils;

import androidx.annotation.NonNull;

public class EbookMoreDialog extends DialogFragment {

    public View rootView;
    public EbookMoreListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached view; the entry's click listener is wired only once per instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.view_ebook_more, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets back press cancel the dialog; both calls come before the dialog is built.
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, R.style.InputDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (null == window) {
                return;
            }
            // Full screen width at the bottom with a transparent background, skipped when the
            // window is null.
            window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static EbookMoreDialog newInstance() {
        EbookMoreDialog dialog = new EbookMoreDialog();
        return dialog;
    }

    public final void initViews() {
        rootView.findViewById(R.id.tv_mine).setOnClickListener(this::onMineClicked);
    }

    /**
     * Dismiss sits inside the null check, so with no listener set, tapping the entry neither calls
     * anything nor closes the dialog.
     */
    private void onMineClicked(View view) {
        if (null != listener) {
            listener.onMineSelected();
            dismiss();
        }
    }

    public void setListener(EbookMoreListener listener) {
        this.listener = listener;
    }

    public interface EbookMoreListener {
        public void onMineSelected();
    }
}
