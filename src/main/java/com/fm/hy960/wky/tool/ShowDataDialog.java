/*
 * Builds bottom-anchored date and time picker dialogs with the pickerview library, using a custom
 * layout whose title, confirm and cancel views are wired in the layout callback. The single enum
 * constant keeps the most recently built picker in a shared field, and both create methods
 * overwrite it. The confirm and cancel handlers and Dismiss all read that field, so they act on
 * whichever picker was built last. Dismiss needs one of the create methods to have run first,
 * because until then the field is null.
 */
package com.fm.hy960.wky.tool;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;

import java.util.Calendar;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import com.bigkoo.pickerview.view.TimePickerView;

public enum  ShowDataDialog {
    /**
     * The only constant, so every caller shares one instance and one picker field.
     */
    INSTANCE;
/**
 * Written by each create method and read later by the button handlers when they are clicked.
 */
private TimePickerView timePickerView;
/**
 * The six flags map in order to the year, month, day, hour, minute and second columns through
 * setType. The start of the range is fixed, and the end is widened so that selectedDate always
 * falls inside it.
 */
public TimePickerView CreatDialog(Activity activity,Calendar selectedDate,String title,Boolean isYear,Boolean isMonty,Boolean isDay,Boolean isHour,Boolean isMin,Boolean issec,
                                  OnTimeSelectListener listener){
    Calendar startD = Calendar.getInstance();
    Calendar endD = Calendar.getInstance();
    // Calendar months are zero-based, so the range runs from 1 January 1980 00:00 to 31 December
    // 23:59 of the later of the current year and the selected year. Seconds and milliseconds keep
    // the values of the current time.
    startD.set(1980, 0, 1, 00, 00);
    int endYear = endD.get(Calendar.YEAR);
    if (selectedDate != null) {
        // For example, if the current year is Y and the selected year is Y+3, the range ends on 31
        // December of Y+3 rather than of Y.
        endYear = Math.max(endYear, selectedDate.get(Calendar.YEAR));
    }
    endD.set(endYear, 11, 31, 23, 59);
    TimePickerBuilder builder = new TimePickerBuilder(activity,listener).
            setLayoutRes(R.layout.riqi_dialog, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    TextView titl =  v.findViewById(R.id.titile);
                    TextView cancel =  v.findViewById(R.id.quxiao);
                    TextView sure =  v.findViewById(R.id.queding);
                    titl.setText(title);
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // returnData makes the picker deliver its current wheel selection to
                            // the OnTimeSelectListener passed to the builder.
                            timePickerView.returnData();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timePickerView.dismiss();
                        }
                    });
                }
            })
    .setRangDate(startD, endD)
    .setDate(selectedDate)
    .isCyclic(false)
    .isCenterLabel(false)
    .setType(new boolean[]{isYear,isMonty,isDay,isHour,isMin,issec})
    .isDialog(true);
    // Assigned before the dialog can be shown, so the button handlers always find this picker in
    // the field.
    timePickerView = builder.build();
    Window window = timePickerView.getDialog().getWindow();
    window.setBackgroundDrawableResource( R.drawable.dialogbg);

    window.setGravity(Gravity.BOTTOM);
    window.getDecorView().setPadding(5, 5, 5, 5);
    WindowManager.LayoutParams params = window.getAttributes();
    params.x = 0;
    // With bottom gravity, y is measured up from the bottom edge, so the dialog sits 22 dp above
    // it.
    params.y = ConvertUtils.dp2px(22);
    window.setAttributes(params);
    return  timePickerView;
}
    /**
     * Same construction as CreatDialog, except the caller supplies the range. The columns are
     * fixed to year through minute with no seconds, and the window also gets an explicit width and
     * height.
     */
    public TimePickerView CreatQMDialog(Activity activity, Calendar selectedDate, String title,Calendar startC,Calendar endC,
                                        OnTimeSelectListener listener){
        TimePickerBuilder builder = new TimePickerBuilder(activity,listener).
                setLayoutRes(R.layout.riqi_dialog, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView titl =  v.findViewById(R.id.titile);
                        TextView cancel =  v.findViewById(R.id.quxiao);
                        TextView sure =  v.findViewById(R.id.queding);
                        titl.setText(title);
                        sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePickerView.returnData();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePickerView.dismiss();
                            }
                        });
                    }
                })
                .setRangDate(startC, endC)
                .setDate(selectedDate)
                .isCyclic(false)
                .isCenterLabel(false)
                .setType(new boolean[]{true,true,true,true,true,false})
                .isDialog(true);
        timePickerView = builder.build();
        Window window = timePickerView.getDialog().getWindow();
        window.setBackgroundDrawableResource( R.drawable.dialogbg);

        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(5, 5, 5, 5);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = ConvertUtils.dp2px(22);
        // Width is the full screen width minus ConvertUtils.dp2px(20).
        params.width = activity.getResources().getDisplayMetrics().widthPixels-ConvertUtils.dp2px(20);
        params.height = ConvertUtils.dp2px(340);
        params.alpha=9f;
        window.setAttributes(params);
        return  timePickerView;
    }

    /**
     * Closes only the picker built most recently.
     */
    public void Dismiss(){
    timePickerView.dismiss();
    }
}
