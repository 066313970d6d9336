/*
 * Draws a grey horizontal track with an orange span and two round thumbs, and handles no touch
 * itself. The owning screen works out the thumb x positions and range values and passes them in
 * through the setters. onDraw paints the base line between the insets at half height, then the
 * span and thumbs at the stored x values. getLineWidth gives the caller the drawable track length
 * for mapping values onto pixels.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Two-thumb range bar of the trim screen: a line inset 20 dp at each end, the low and high thumbs at
 * the x positions the screen sets, and the range between them in milliseconds.
 */
public class DoubleSlideSeekBar extends View {

    /**
     * 20 dp converted to pixels once per view; both ends of the base line are inset by it.
     */
    private final int inset = ConvertUtils.dp2px(20.0F);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int slideLowX;
    private int slideBigX;
    private int bigValue;
    private float smallRange;
    private float bigRange;

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(ConvertUtils.dp2px(2.0F));
        rangePaint.setColor(Color.parseColor("#FF6A00"));
        rangePaint.setStrokeWidth(ConvertUtils.dp2px(4.0F));
    }

    /** Width of the line between the two insets, in pixels. */
    public int getLineWidth() {
        // Clamped at zero, so a view narrower than two insets, or not yet laid out (width 0),
        // never reports a negative length; e.g. width 400 px at 3x density gives 400 − 2·60 = 280.
        return Math.max(0, getWidth() - 2 * inset);
    }

    /**
     * The setters only store values and never call invalidate, so nothing is redrawn until the
     * caller invalidates the view.
     */
    public void setSlideLowX(int x) {
        slideLowX = x;
    }

    public void setSlideBigX(int x) {
        slideBigX = x;
    }

    public void setBigValue(int value) {
        bigValue = value;
    }

    public void setSmallRange(float range) {
        smallRange = range;
    }

    public void setBigRange(float range) {
        bigRange = range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = ConvertUtils.dp2px(8.0F);
        canvas.drawLine(inset, y, getWidth() - inset, y, linePaint);
        // Drawn after the base line so the orange span covers it; if slideLowX is greater than
        // slideBigX, the segment simply runs right to left.
        canvas.drawLine(slideLowX, y, slideBigX, y, rangePaint);
        canvas.drawCircle(slideLowX, y, radius, rangePaint);
        canvas.drawCircle(slideBigX, y, radius, rangePaint);
    }
}
