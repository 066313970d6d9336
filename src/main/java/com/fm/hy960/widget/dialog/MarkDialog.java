/*
 * Shows a centered, full-width text-input dialog in which the user types a note and confirms it.
 * onCreateView inflates the layout once, and initViews binds the input field and routes the cancel
 * and confirm buttons to their handlers. Cancel only dismisses. Confirm sends the non-empty text
 * to the registered listener and then dismisses.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fm.hy960.R;

import screen.ScreenUtils;

import androidx.annotation.NonNull;

public class MarkDialog extends DialogFragment {

    public OnMarkConfirmListener listener;
    public EditText editText;
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back can close the dialog, and that path reports nothing to the listener.
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InputDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once per instance, and later calls return the cached view with
        // its field contents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_mark, container, false);

            initViews();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }

            int width = ScreenUtils.getDisplayMetrics(getActivity()).widthPixels;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public final void initViews() {
        editText = rootView.findViewById(R.id.et_mark);

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirmClicked);
    }

    public static MarkDialog newInstance() {
        return new MarkDialog();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        // The text is taken as typed, without trimming, so a string made only of spaces passes the
        // empty check.
        String content = editText.getText().toString();
        // An empty field keeps the dialog open and sends nothing to the listener.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (listener != null) {
            listener.onConfirm(content);
        }
        // The dialog dismisses after reporting, even when no listener is set.
        dismiss();
    }

    public interface OnMarkConfirmListener {
        void onConfirm(String content);
    }

    public void setListener(OnMarkConfirmListener listener) {
        this.listener = listener;
    }
}
