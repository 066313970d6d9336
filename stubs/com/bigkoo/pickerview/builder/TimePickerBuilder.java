// Stand-in for Android-PickerView's TimePickerBuilder: collects the range, start date and layout.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import java.util.Calendar;

public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    public int layoutRes;
    public CustomListener customListener;
    public Calendar start, end, date;
    /**
     * Stays null until setType, where Android-PickerView starts with year, month and day shown and
     * the time fields hidden.
     */
    public boolean[] type;
    public boolean cyclic, centerLabel, dialog;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) { this.context = context; this.listener = listener; }

    public TimePickerBuilder setLayoutRes(int res, CustomListener l) { layoutRes = res; customListener = l; return this; }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) { this.start = start; this.end = end; return this; }

    public TimePickerBuilder setDate(Calendar date) { this.date = date; return this; }

    public TimePickerBuilder isCyclic(boolean b) { cyclic = b; return this; }

    public TimePickerBuilder isCenterLabel(boolean b) { centerLabel = b; return this; }

    public TimePickerBuilder setType(boolean[] type) { this.type = type; return this; }

    public TimePickerBuilder isDialog(boolean b) { dialog = b; return this; }

    public TimePickerView build() { return new TimePickerView(this); }
}
