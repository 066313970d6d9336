/*
 * Shows a centered, title-less dialog with confirm and cancel buttons and reports the user's
 * choice to a TeenModeDialogListener supplied through setListener. onCreateView inflates the
 * layout once and wires both buttons to onClick, which calls the matching listener method and then
 * dismisses. onStart sizes the window to two thirds of the screen width, lets outside taps cancel
 * it, and clears the window background.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fm.hy960.R;

import screen.ScreenUtils;

/**
 * 青少年模式
 */
public class TeenModeDialog extends DialogFragment implements View.OnClickListener {
  public View rootView;
  public TextView confirmButton, cancelButton;
  public boolean enabled = false;
  public TeenModeDialogListener listener;

  @Override public void onClick(View v) {
    // The listener runs before dismissal for either button, and a missing listener is skipped. A
    // click from any other view only dismisses. dismissAllowingStateLoss still closes the dialog
    // after the host has saved its state.
    switch (v.getId()) {
      case R.id.teenModeEnterBt:
        if (listener != null) {
          listener.onConfirm();
        }
        break;
      case R.id.teenModeEnterCancel:
        if (listener != null) {
          listener.onCancel();
        }
        break;
    }
    dismissAllowingStateLoss();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The inflated view is kept in rootView and reused, so initViews runs only on the first
    // inflation.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.dialog_teen_mode_item, container, false);
      initViews();
    }
    return rootView;
  }

  public final void initViews() {
    confirmButton = rootView.findViewById(R.id.teenModeEnterBt);
    cancelButton = rootView.findViewById(R.id.teenModeEnterCancel);
    confirmButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  @Override public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.setCanceledOnTouchOutside(true);
      Window window = dialog.getWindow();
      if (window == null) {
        return;
      }
      // The division happens first: a 1080 px wide screen gives 1080 / 3 * 2 = 720 px. The height
      // follows the content.
      window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.CENTER);
      window.setBackgroundDrawableResource(android.R.color.transparent);
    }
  }

  public static TeenModeDialog newInstance() {
    return new TeenModeDialog();
  }

  public void setListener(TeenModeDialogListener listener) {
    this.listener = listener;
  }

  public interface TeenModeDialogListener {
    void onConfirm();
    void onCancel();
  }
}
