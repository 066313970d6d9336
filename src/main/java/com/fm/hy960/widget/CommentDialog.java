/*
 * Bottom-anchored text input dialog whose text, on send, goes to a SubmitListener. newInstance
 * stores the starting text in the arguments; onCreateView inflates the layout once and setupViews
 * wires the send button and the keyboard action to submit, prefills the text and focuses the
 * field. submit hands non-empty text to the listener and dismisses; without a listener or with
 * empty text it returns false and the dialog stays open, so setSubmitListener must be called
 * before the user sends. onStart sizes the window to the full screen width at the bottom.
 */
package com.fm.hy960.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fm.hy960.R;

import screen.ScreenUtils;

import androidx.annotation.NonNull;

public class CommentDialog extends DialogFragment {
    public EditText inputEditText;
    public View     rootView;

    public SubmitListener submitListener;

    public static CommentDialog newInstance(String content) {
        CommentDialog dialog = new CommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Needs rootView inflated; onCreateView calls it once, just after inflating.
     */
    public final void setupViews() {
        inputEditText = rootView.findViewById(R.id.et_content);
        rootView.findViewById(R.id.tv_send).setOnClickListener(this::onSendClick);
        // The editor listener below accepts IME_ACTION_DONE, the SEND id set here, or an Enter
        // key-down.
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEditText.setSingleLine(false);
        // setMaxEms caps the view's width at 300 ems; it does not limit how many characters are
        // typed.
        inputEditText.setMaxEms(300);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the Enter branch needs a non-null event with ENTER
                // and ACTION_DOWN; when submit fails, false leaves the event to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction()) {
                    if (submit()) {
                        return true;
                    }
                }
                return false;
            }
        });

        String content = "";
        if (getArguments() != null) {
            // Missing arguments or a missing key both give the empty default, which skips the
            // prefill.
            content = getArguments().getString("content", "");
        }
        if (!TextUtils.isEmpty(content)) {
            inputEditText.setText(content);
            // Puts the cursor after the prefilled text, e.g. at 5 for a 5-character draft.
            inputEditText.setSelection(content.length());
        }

        inputEditText.requestFocus();
    }

    public final boolean submit() {
        String content = inputEditText.getText().toString();
        // isEmpty only checks length, so text made of spaces is still sent; dismiss runs only
        // after the listener returns.
        if (submitListener == null || TextUtils.isEmpty(content)) {
            return false;
        }
        submitListener.onSubmit(content);
        dismiss();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // setStyle must run before the dialog is created, so it sits in onCreate, ahead of
        // onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InputDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so a later onCreateView returns it with its typed
        // text and setupViews does not rewire it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_input, container, false);
            setupViews();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow == null) {
                return;
            }
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics(getActivity());
            // Width spans the screen while height wraps the layout; the transparent background
            // lets the layout's own drawables show.
            dialogWindow.setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void onSendClick(View v) {
        submit();
    }

    public void setSubmitListener(SubmitListener listener) {
        submitListener = listener;
    }

    public interface SubmitListener {
        void onSubmit(String value);
    }
}
