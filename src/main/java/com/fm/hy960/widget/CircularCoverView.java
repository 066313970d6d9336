/*
 * Paints coverColor over the corners of its own bounds outside a quarter circle per corner, so
 * content under the view appears to have rounded corners. Each draw builds two bitmaps the size of
 * the view: createRoundMask holds a quarter-disc per corner and createSquareMask a coverColor
 * square per corner, each sized by that corner's radius. onDraw draws the discs in an offscreen
 * layer and then the squares with SRC_OUT, so only the part of each square outside its disc stays.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.fm.hy960.R;

/**
 * 圆形遮盖物
 */

public class CircularCoverView extends View {
    /**
     * Radii are in pixels; 30 is used when the view is built in code or the attribute is absent.
     */
    public int radiusTopLeft     = 30;
    public int radiusBottomLeft  = 30;
    public int radiusTopRight    = 30;
    public int radiusBottomRight = 30;

    public int coverColor = 0xffeaeaea;

    public       Paint             paint;
    public       PorterDuffXfermode xfermode;
    /**
     * Square side equals the radius, e.g. radius 30 puts the top-left square at (0,0)-(30,30);
     * positions use getWidth() and getHeight(), not the arguments, and onDraw passes the same
     * values.
     */
    public final Bitmap createSquareMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(coverColor);//设置你想要盖住控件的颜色

        //左上
        canvas.drawRect(new RectF(0, 0, radiusTopLeft, radiusTopLeft), p);
        //左下
        canvas.drawRect(new RectF(0, getHeight() - radiusBottomLeft, radiusBottomLeft, getHeight()), p);
        //右上
        canvas.drawRect(new RectF(getWidth() - radiusTopRight, 0, getWidth(), radiusTopRight), p);
        //右下
        canvas.drawRect(new RectF(getWidth() - radiusBottomRight, getHeight() - radiusBottomRight, getWidth(), getHeight()), p);

        return mask;
    }

    /**
     * Each arc oval is twice the radius, so for radius 30 the top-left oval (0,0)-(60,60) with
     * start 180 and sweep 90 gives a filled pie centred at (30,30) that covers the inner curve of
     * that corner's square.
     */
    public final Bitmap createRoundMask(int width, int height) {

        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xffffcc44);//此处不重要，只要不是透明色即可

        //左上
        canvas.drawArc(new RectF(0, 0, radiusTopLeft * 2, radiusTopLeft * 2), 180, 90, true, p);
        //左下
        canvas.drawArc(new RectF(0, getHeight() - radiusBottomLeft * 2, radiusBottomLeft * 2, getHeight()), 90, 90, true, p);
        //右上
        canvas.drawArc(new RectF(getWidth() - radiusTopRight * 2, 0, getWidth(), radiusTopRight * 2), 270, 90, true, p);
        //右下
        canvas.drawArc(new RectF(getWidth() - radiusBottomRight * 2, getHeight() - radiusBottomRight * 2, getWidth(), getHeight()), 0, 90, true, p);

        return mask;
    }

    public CircularCoverView(Context context) {
        this(context, null, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indexes into R.styleable.C: 2 top-left, 1 bottom-left, 4 top-right, 3 bottom-right, 0
        // colour; each read falls back to the field's current value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.C);
        radiusTopLeft = a.getDimensionPixelSize(2, radiusTopLeft);
        radiusBottomLeft = a.getDimensionPixelSize(1, radiusBottomLeft);
        radiusTopRight = a.getDimensionPixelSize(4, radiusTopRight);
        radiusBottomRight = a.getDimensionPixelSize(3, radiusBottomRight);
        coverColor = a.getColor(0, coverColor);
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }

    /**
     * Neither setter requests a redraw; new values show on the next onDraw.
     */
    public void setCoverColor(@ColorInt int coverColor) {
        this.coverColor = coverColor;
    }

    public void setRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        radiusTopLeft = topLeft;
        radiusTopRight = topRight;
        radiusBottomLeft = bottomLeft;
        radiusBottomRight = bottomRight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // paint is reused across draws, which is why its xfermode is reset to null after the
        // second bitmap; the offscreen layer keeps SRC_OUT comparing against the round mask only,
        // not against what was drawn under this view.
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);

        // Create a new layer
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Draw the destination bitmap
        canvas.drawBitmap(createRoundMask(getWidth(), getHeight()), 0, 0, paint);
        // Draw the source bitmap, keeping only what lies outside the destination
        paint.setXfermode(xfermode);
        canvas.drawBitmap(createSquareMask(getWidth(), getHeight()), 0, 0, paint);
        // Set the Xfermode to null
        paint.setXfermode(null);
        // Restore the original canvas
        canvas.restoreToCount(sc);
    }
}
