/*
 * Shows a full-width, title-less update prompt. Confirm calls UpdateDialogListener.onConfirm and
 * then dismisses, while cancel only dismisses. The view is inflated once and its two buttons are
 * wired in initViews. onStart then stretches the window to the screen width with a transparent
 * background.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fm.hy960.R;

import screen.ScreenUtils;

import androidx.annotation.NonNull;

public class UpdateDialog extends DialogFragment {
  public View rootView;
  public UpdateDialogListener listener;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Cancelling with back closes the dialog without reaching the listener.
    setCancelable(true);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InputDialog);
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.view_update, container, false);
      initViews();
    } else if (rootView.getParent() instanceof ViewGroup) {
      ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
    return rootView;
  }

  public final void initViews() {
    rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(v));
    rootView.findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClick(v));
  }

  @Override public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window == null) {
        return;
      }
      window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setGravity(17);
      window.setBackgroundDrawableResource(android.R.color.transparent);
    }
  }

  public static UpdateDialog newInstance() {
    return new UpdateDialog();
  }

  private void onCancelClick(View view) {
    dismiss();
  }

  private void onConfirmClick(View view) {
    // The listener is optional, and dismissal happens whether or not one is set.
    if (listener != null) {
      listener.onConfirm();
    }
    dismiss();
  }

  public void setListener(UpdateDialogListener listener) {
    this.listener = listener;
  }

  public interface UpdateDialogListener {
    void onConfirm();
  }
}
