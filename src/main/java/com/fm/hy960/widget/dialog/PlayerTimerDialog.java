/*
 * Shows a bottom sheet for choosing a playback timer, backed by timer state stored in
 * PlayProgressHelper.ProgressUpdater. onCreateView inflates the layout once, then initPickers
 * fills the hour and minute pickers from PlayProgressHelper's option arrays and wires the clicks.
 * initSelection restores the stored state: timer type 2 selects the right tab with the saved hour
 * and minute, and any other type selects the left tab at index 0. The type tabs only switch the
 * selection on screen. v_right writes it back through saveSelection, v_left clears the timer, and
 * both then notify the listener and dismiss.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.fm.hy960.R;

import screen.ScreenUtils;

import progress.PlayProgressHelper;

public class PlayerTimerDialog extends DialogFragment implements View.OnClickListener {

    public View rootView;

    public OnTimerConfirmListener listener;

    /**
     * A picker's value is an index into PlayProgressHelper.hourOptions or minuteOptions, and that
     * index, not the displayed text, is what setTime stores.
     */
    public NumberPickerView hourPicker;
    public NumberPickerView minutePicker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_player_timer, container, false);
            // initPickers must run first, because initSelection and the select methods use the
            // pickers and type views it prepares.
            initPickers();
            initSelection();
        }
        return rootView;
    }

    public static PlayerTimerDialog newInstance() {
        return new PlayerTimerDialog();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }

            int width = ScreenUtils.getDisplayMetrics(getActivity()).widthPixels;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public final void initSelection() {
        // Only type 2 restores the saved hour and minute, which are applied as picker indices.
        // Types 0 and 1 both open on the left tab with both pickers at index 0.
        if (PlayProgressHelper.ProgressUpdater.getTimerType() != 2) {
            selectLeftType();
            hourPicker.setValue(0);
            minutePicker.setValue(0);
        } else {
            selectRightType();
            hourPicker.setValue(PlayProgressHelper.ProgressUpdater.getHour());
            minutePicker.setValue(PlayProgressHelper.ProgressUpdater.getMinute());
        }
    }

    public final void initPickers() {
        hourPicker = rootView.findViewById(R.id.v_picker_hour);
        hourPicker.setDisplayedValues(PlayProgressHelper.hourOptions);
        hourPicker.setMinValue(0);
        // The maximum is the last index: with 24 hour options, the range is 0 to 23.
        hourPicker.setMaxValue(PlayProgressHelper.hourOptions.length - 1);
        hourPicker.setValue(0);

        minutePicker = rootView.findViewById(R.id.v_picker_min);
        minutePicker.setDisplayedValues(PlayProgressHelper.minuteOptions);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(PlayProgressHelper.minuteOptions.length - 1);
        minutePicker.setValue(0);

        resetTypeViews();
        rootView.findViewById(R.id.v_type_left).setOnClickListener(this);
        rootView.findViewById(R.id.v_type_right).setOnClickListener(this);
        rootView.findViewById(R.id.v_left).setOnClickListener(this);
        rootView.findViewById(R.id.v_right).setOnClickListener(this);
    }

    /**
     * Clears both tabs and icons and shows v_picker_cover again. Taps on the cover reach onClick,
     * which has no case for it, so they change nothing.
     */
    public final void resetTypeViews() {
        rootView.findViewById(R.id.tv_type_left).setSelected(false);
        rootView.findViewById(R.id.tv_type_right).setSelected(false);
        rootView.findViewById(R.id.v_icon_left).setVisibility(View.GONE);
        rootView.findViewById(R.id.v_icon_right).setVisibility(View.GONE);
        rootView.findViewById(R.id.v_picker_cover).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.v_picker_cover).setOnClickListener(this);
    }

    public final void selectLeftType() {
        resetTypeViews();
        // The left tab keeps the cover shown and draws the selected picker text in the light
        // color.
        minutePicker.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.color_text_light));
        hourPicker.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.color_text_light));
        rootView.findViewById(R.id.tv_type_left).setSelected(true);
        rootView.findViewById(R.id.v_icon_left).setVisibility(View.VISIBLE);
    }

    public final void selectRightType() {
        resetTypeViews();
        // Only the right tab hides the picker cover, and it draws the selected text in the title
        // color.
        rootView.findViewById(R.id.v_picker_cover).setVisibility(View.GONE);
        minutePicker.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.color_text_title));
        hourPicker.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.color_text_title));
        rootView.findViewById(R.id.tv_type_right).setSelected(true);
        rootView.findViewById(R.id.v_icon_right).setVisibility(View.VISIBLE);
    }

    public final void saveSelection() {
        // The timer type is read back from the tabs' selected state: the right tab gives 2, the
        // left tab gives 1, and neither gives 0. Types 1 and 2 both save whatever indices the
        // pickers currently hold, while type 0 saves no time.
        if (rootView.findViewById(R.id.tv_type_right).isSelected()) {
            PlayProgressHelper.ProgressUpdater.setTimerType(2);
            PlayProgressHelper.ProgressUpdater.setTime(hourPicker.getValue(), minutePicker.getValue());
        } else {
            if (rootView.findViewById(R.id.tv_type_left).isSelected()) {
                PlayProgressHelper.ProgressUpdater.setTimerType(1);
                PlayProgressHelper.ProgressUpdater.setTime(hourPicker.getValue(), minutePicker.getValue());
            } else {
                PlayProgressHelper.ProgressUpdater.setTimerType(0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_left:
                // v_left clears the stored timer instead of saving the selection, then notifies
                // and dismisses just as v_right does.
                PlayProgressHelper.ProgressUpdater.clearTimer();
                if (this.listener != null) {
                    this.listener.onConfirm();
                }
                dismiss();
                break;
            case R.id.v_right:
                // saveSelection runs before onConfirm, so a listener that reads ProgressUpdater
                // sees the new values.
                saveSelection();
                if (this.listener != null) {
                    this.listener.onConfirm();
                }
                dismiss();
                break;
            // Tab taps only change what is shown on screen; nothing is stored until v_right is
            // tapped.
            case R.id.v_type_left:
                selectLeftType();
                break;
            case R.id.v_type_right:
                selectRightType();
                break;
        }
    }

    public void setListener(OnTimerConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnTimerConfirmListener {
        void onConfirm();
    }
}
