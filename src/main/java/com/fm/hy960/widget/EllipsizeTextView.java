/*
 * Measures once, and if the layout has more lines than maxLines, cuts the text near the end of the
 * last allowed line and appends the stored suffix. It then measures again so the view's size
 * matches the shortened text.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that, when its text runs past maxLines, cuts it and ends the last line with a
 * suffix (e.g. "…全文").
 */
public class EllipsizeTextView extends AppCompatTextView {
    private CharSequence more = "";
    private boolean cutting;

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoreText(CharSequence suffix, int unused) {
        more = suffix;
    }

    public void setEllipsizeText(CharSequence suffix, int unused) {
        setMoreText(suffix, unused);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        int max = getMaxLines();
        // cutting stops the measure pass that setText triggers from cutting a second time; the cut
        // is also skipped before a layout exists or when there is no positive line limit.
        if (cutting || layout == null || max < 1 || layout.getLineCount() <= max) return;
        // Keeps text up to the end of the last allowed line, minus the suffix length and one more
        // character, clamped at 0; e.g. a last line ending at 50 with a 3-character suffix keeps
        // 46 characters.
        int end = Math.max(0, layout.getLineEnd(max - 1) - more.length() - 1);
        cutting = true;
        setText(new SpannableStringBuilder(getText(), 0, end).append(more));
        cutting = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
