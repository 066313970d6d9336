/*
 * Bottom-sheet dialog that lets the user pick one of four playback speeds. When its view is built
 * it reads the player's current speed to pre-check the matching radio button, then waits for a new
 * choice, writes it to PlayerManager and closes. The close text only dismisses.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.media3.PlayerManager;

import com.fm.hy960.R;

import screen.ScreenUtils;

public class DialogSpeed extends DialogFragment {

    public View rootView;
    public RadioGroup speedGroup;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached and initViews runs once per instance, so the pre-checked button
        // reflects the speed at first creation.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.dialog_speed, container, false);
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
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (null == window) {
                return;
            }
            // Full screen width, bottom gravity and a transparent background; skipped when the
            // window is null.
            window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static DialogSpeed newInstance() {
        DialogSpeed dialog = new DialogSpeed();
        return dialog;
    }

    public final void initViews() {
        speedGroup = (RadioGroup) rootView.findViewById(R.id.rg_speed);

        rootView.findViewById(R.id.tv_close).setOnClickListener(this::onCloseClicked);

        // Exact float comparison works here because 1.0, 1.5, 2.0 and 0.5 are exact in binary; any
        // other current speed leaves no button checked.
        float currentSpeed = PlayerManager.getSpeed();
        if (currentSpeed == 1.0f) {
            ((RadioButton)rootView.findViewById(R.id.rb_1)).setChecked(true);
        } else if (currentSpeed == 1.5f) {
            ((RadioButton)rootView.findViewById(R.id.rb_2)).setChecked(true);
        } else if (currentSpeed == 2.0f) {
            ((RadioButton)rootView.findViewById(R.id.rb_3)).setChecked(true);
        } else if (currentSpeed == 0.5f) {
            ((RadioButton)rootView.findViewById(R.id.rb_4)).setChecked(true);
        }

        // The listener is attached after the initial check, so pre-selecting the current speed
        // neither changes the speed nor dismisses the dialog.
        speedGroup.setOnCheckedChangeListener(this::onSpeedChecked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Button to speed: rb_1 is 1x, rb_2 1.5x, rb_3 2x, rb_4 0.5x. Example: with 1.5 playing, rb_2
     * starts checked; picking rb_3 sets 2f and closes. An unknown id changes nothing but still
     * dismisses.
     */
    private void onSpeedChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_1: {
                PlayerManager.setSpeed(1f);
                break;
            }
            case R.id.rb_2: {
                PlayerManager.setSpeed(1.5f);
                break;
            }
            case R.id.rb_3: {
                PlayerManager.setSpeed(2f);
                break;
            }
            case R.id.rb_4: {
                PlayerManager.setSpeed(0.5f);
                break;
            }
        }

        dismiss();
    }
}
