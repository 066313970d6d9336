/*
 * Draws a column of 23 letters, each centred in an equal-height cell, and reports the letter under
 * the finger to an OnSelectListener. Cell height and text size are recomputed whenever layout
 * changes the view's size. A touch maps to a letter by dividing its y position by the cell height.
 * Down and move events report a move while x is above 0 and a selection when x is below 0; lifting
 * the finger reports a selection.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 侧边栏点击view
 */
public class SideBar extends View {
    private static final String[] letters = {
        "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};

    private Paint paint;
    private OnSelectListener listener;
    private Rect textBounds;
    private float cellHeight;
    private float touchY;
    private float touchX;
    private int viewWidth;
    private int viewHeight;

    public SideBar(Context context) {
        super(context);
        initPaint(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        textBounds = new Rect();
        paint = new Paint();
        // This is only a starting size; onLayout replaces it once the view has a size.
        paint.setTextSize(SizeUtils.sp2px(12f));
        paint.setColor(Color.parseColor("#757575"));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            // Each letter gets an equal slice of the measured height.
            cellHeight = 1.0f * viewHeight / letters.length;
            // Text is 75% of the smaller of cell height and view width, so letters fit both ways:
            // a height of 690 and a width of 40 give cells of 30 and a text size of 22.
            int textSize = (int) (0.75f * (cellHeight > viewWidth ? viewWidth : cellHeight));
            paint.setTextSize(textSize);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < letters.length; i++) {
            String letter = letters[i];
            paint.getTextBounds(letter, 0, letter.length(), textBounds);
            // x centres the glyph bounds horizontally, and y places the baseline so the glyph sits
            // in the middle of cell i: a cell of 30 and a glyph height of 16 give a baseline 23
            // below the cell top.
            float x = (viewWidth - textBounds.width()) / 2f;
            float y = cellHeight * i + (cellHeight + textBounds.height()) / 2f;
            // 绘制文字
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                // An x of exactly 0 triggers neither callback.
                if (null != listener && touchX > 0) {
                    listener.onLetterMoved(getHint());
                }
                if (null != listener && touchX < 0) {
                    listener.onLetterSelected(getHint());
                }
                // Returning true claims the gesture, so the later MOVE and UP events come to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
                touchY = event.getY();
                if (null != listener) {
                    listener.onLetterSelected(getHint());
                }
                return true;

        }
        return super.onTouchEvent(event);
    }

    private String getHint() {
        // Truncation maps y to a cell. A y just above the top, such as -5 with cells of 30,
        // truncates to 0 and gives A, while a y past the last cell gives null, which listeners
        // receive unchanged.
        int index = (int) (touchY / cellHeight);
        if (index >= 0 && index < letters.length) {
            return letters[index];
        }
        return null;
    }

    /**
     * Callbacks from onTouchEvent; either may receive null when the touch is outside the letter
     * cells.
     */
    public interface OnSelectListener {
        void onLetterSelected(String letter);

        void onLetterMoved(String letter);

    }

}
