// Stand-in for Android-PickerView's TimePickerView: a dialog holding the caller's layout, below which
// the platform DatePicker/TimePicker (as the type flags ask) stand for the wheels; the time returned
// is the one picked, kept within the range.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder b;
    private final Dialog dialog;
    private final View content;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public TimePickerView(TimePickerBuilder b) {
        this.b = b;
        // This is always a Dialog, even when the builder's dialog flag is false, unlike
        // Android-PickerView, which then lays the picker over the activity's own window; the
        // builder's cyclic and center-label flags are never read here.
        dialog = new Dialog(b.context);
        content = LayoutInflater.from(b.context).inflate(b.layoutRes, null);
        boolean[] t = b.type != null ? b.type : new boolean[]{true, true, true, false, false, false};
        Calendar c = b.date != null ? b.date : Calendar.getInstance();
        datePicker = t[0] || t[1] || t[2] ? new DatePicker(b.context) : null;
        timePicker = t[3] || t[4] ? new TimePicker(b.context) : null;
        ViewGroup wheels = content instanceof ViewGroup ? (ViewGroup) content : null;
        if (datePicker != null) {
            datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (b.start != null) datePicker.setMinDate(b.start.getTimeInMillis());
            if (b.end != null) datePicker.setMaxDate(b.end.getTimeInMillis());
            if (wheels != null) wheels.addView(datePicker);
        }
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(c.get(Calendar.MINUTE));
            if (wheels != null) wheels.addView(timePicker);
        }
        dialog.setContentView(content);
        if (b.customListener != null) b.customListener.customLayout(content);
    }

    public Dialog getDialog() { return dialog; }

    public void show() { dialog.show(); }

    public void dismiss() { dialog.dismiss(); }

    public void returnData() {
        Calendar c = (Calendar) (b.date != null ? b.date : Calendar.getInstance()).clone();
        if (datePicker != null) c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker != null) { c.set(Calendar.HOUR_OF_DAY, timePicker.getHour()); c.set(Calendar.MINUTE, timePicker.getMinute()); }
        if (b.start != null && c.before(b.start)) c = b.start;
        if (b.end != null && c.after(b.end)) c = b.end;
        b.listener.onTimeSelect(c.getTime(), content);
    }
}
