package com.fm.hy960.wky.tool;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.u_2;
import com.fm.hy960.R;

import java.util.Calendar;

import p0.b_2;

import r0.a_2;
import r0.g_2;

import t0.c_2;

/**
 * Enum singleton: both builders store into the one shared timePickerView, so the confirm and
 * cancel listeners and Dismiss act on whichever picker was created last.
 */
public enum  ShowDataDialog {
    INSTANCE;
private c_2 timePickerView;
/**
 * The six Boolean flags are unboxed into a boolean[] in year, month, day, hour, minute, second
 * order. Passing null for any of them throws NullPointerException.
 */
public c_2 CreatDialog(Activity activity,Calendar selectedDate,String title,Boolean isYear,Boolean isMonty,Boolean isDay,Boolean isHour,Boolean isMin,Boolean issec,
                                  g_2 listener){
    Calendar startD = Calendar.getInstance();
    Calendar endD = Calendar.getInstance();
    // Calendar months are zero-based, so the range runs from 1 January 1980 00:00 to 31 December
    // 2020 23:59. Seconds and milliseconds keep the values of the current time.
    startD.set(1980, 0, 1, 00, 00);
    endD.set(2020, 11, 31, 23, 59);
    b_2 builder = new b_2(activity,listener).
            q(R.layout.riqi_dialog, new a_2() {
                @Override
                public void a(View v) {
                    TextView titl =  v.findViewById(R.id.titile);
                    TextView cancel =  v.findViewById(R.id.quxiao);
                    TextView sure =  v.findViewById(R.id.queding);
                    titl.setText(title);
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the field when clicked, not when built, so it relies on no
                            // other picker having been created in between.
                            timePickerView.H();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timePickerView.f();
                        }
                    });
                }
            })
    .v(startD, endD)
    .k(selectedDate)
    .c(false)
    .d(false)
    .H(new boolean[]{isYear,isMonty,isDay,isHour,isMin,issec})
    .e(true);
    // Window setup must follow b(), since it works on the instance just stored in the field.
    timePickerView = builder.b();
    Window window = timePickerView.j().getWindow();
    window.setBackgroundDrawableResource( R.drawable.dialogbg);

    window.setGravity(Gravity.BOTTOM);
    window.getDecorView().setPadding(5, 5, 5, 5);
    WindowManager.LayoutParams params = window.getAttributes();
    params.x = 0;
    // With bottom gravity, y is an offset measured upward from the bottom edge.
    params.y = u_2.w(22);
    window.setAttributes(params);
    return  timePickerView;
}
    public c_2 CreatQMDialog(Activity activity, Calendar selectedDate, String title,Calendar startC,Calendar endC,
                                        g_2 listener){
        // Same layout and buttons as CreatDialog. The caller supplies the range, and the flag
        // array is fixed with only the last (seconds) flag off.
        b_2 builder = new b_2(activity,listener).
                q(R.layout.riqi_dialog, new a_2() {
                    @Override
                    public void a(View v) {
                        TextView titl =  v.findViewById(R.id.titile);
                        TextView cancel =  v.findViewById(R.id.quxiao);
                        TextView sure =  v.findViewById(R.id.queding);
                        titl.setText(title);
                        sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePickerView.H();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePickerView.f();
                            }
                        });
                    }
                })
                .v(startC, endC)
                .k(selectedDate)
                .c(false)
                .d(false)
                .H(new boolean[]{true,true,true,true,true,false})
                .e(true);
        timePickerView = builder.b();
        Window window = timePickerView.j().getWindow();
        window.setBackgroundDrawableResource( R.drawable.dialogbg);

        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(5, 5, 5, 5);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = u_2.w(22);
        // Width is the full screen width minus u_2.w(20).
        params.width = activity.getResources().getDisplayMetrics().widthPixels-u_2.w(20);
        params.height = u_2.w(340);
        params.alpha=9f;
        window.setAttributes(params);
        return  timePickerView;
    }

    /**
     * Only valid after one of the Creat methods has run; before that timePickerView is null.
     */
    public void Dismiss(){
    timePickerView.f();
    }
}
