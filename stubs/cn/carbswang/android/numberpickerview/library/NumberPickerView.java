// Stand-in for cn.carbswang NumberPickerView: the platform NumberPicker plus the selected-text colour.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {
    public NumberPickerView(Context context) { super(context); }

    public NumberPickerView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Colours every number here, unlike the library's view, which colours only the selected one.
     */
    public void setSelectedTextColor(int color) { setTextColor(color); }
}
