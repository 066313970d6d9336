/*
 * Keeps a rolling queue of amplitude samples, one per 6 px column and trimmed to the view width.
 * Each sample is drawn as a 3 px bar mirrored about the vertical centre.
 */
package com.fm.hy960.widget.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;

/** Live recording level: one bar per amplitude reported, newest at the right. */
public class WaveView extends View {
    /**
     * The largest signed 16-bit value; higher amplitudes are clamped to it so no bar exceeds the
     * view height.
     */
    private static final int MAX_AMPLITUDE = 32767;
    private final ArrayDeque<Integer> amplitudes = new ArrayDeque<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF6A00"));
    }

    public void addAmplitude(int amplitude) {
        amplitudes.addLast(amplitude);
        // Capacity is one sample per 6 px (a 3 px bar plus a 3 px gap), with a minimum of one;
        // e.g. width 600 keeps 100. Before layout the width is 0, so only the newest sample is
        // kept.
        while (amplitudes.size() > Math.max(1, getWidth() / 6)) {
            amplitudes.removeFirst();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The start x is chosen so the last bar ends at the right edge; with fewer samples than
        // capacity, the left side stays empty.
        float x = getWidth() - amplitudes.size() * 6, mid = getHeight() / 2f;
        for (int a : amplitudes) {
            // The bar's half-height is the clamped level's share of mid, with a minimum of 2 px so
            // silence still shows; e.g. mid 100 and amplitude 16384 gives about 50, a bar 100 px
            // tall.
            float h = Math.max(2, mid * Math.min(a, MAX_AMPLITUDE) / MAX_AMPLITUDE);
            canvas.drawRect(x, mid - h, x + 3, mid + h, paint);
            x += 6;
        }
    }
}
