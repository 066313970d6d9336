// Stand-in for Android-PickerView's TimePickerView: a dialog holding the caller's layout; the time
// it returns is the start date kept within the range (no wheels are drawn).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder b;
    private final Dialog dialog;
    private final View content;

    public TimePickerView(TimePickerBuilder b) {
        this.b = b;
        dialog = new Dialog(b.context);
        content = LayoutInflater.from(b.context).inflate(b.layoutRes, null);
        dialog.setContentView(content);
        if (b.customListener != null) b.customListener.customLayout(content);
    }

    public Dialog getDialog() { return dialog; }

    public void show() { dialog.show(); }

    public void dismiss() { dialog.dismiss(); }

    public void returnData() {
        Calendar c = b.date != null ? b.date : Calendar.getInstance();
        if (b.start != null && c.before(b.start)) c = b.start;
        if (b.end != null && c.after(b.end)) c = b.end;
        b.listener.onTimeSelect(c.getTime(), content);
    }
}
