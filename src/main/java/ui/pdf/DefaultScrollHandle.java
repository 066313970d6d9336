/*
 * A draggable page-number handle laid over a PDFView, shown while the document scrolls and hidden
 * a second after scrolling or dragging stops. setupLayout must run first: it sizes and aligns the
 * handle on the PDFView edge that matches the swipe direction, and it stores the PDFView that
 * every later method reads. setScroll maps the viewer's scroll progress to a pixel offset, and
 * onTouchEvent does the reverse by moving the handle with the finger and passing relativePosition
 * back to the PDFView. Both paths go through setPosition, which clamps the offset and refreshes
 * relativePosition.
 */
package ui.pdf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.R;

import com.github.barteksc.pdfviewer.util.Util;

public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {

    /**
     * Sizes in dp: TEXT_SIZE is for the page number, and SMALL_SIZE and LARGE_SIZE are the
     * handle's two sides, with the short side lying along the scroll axis.
     */
    public static final int TEXT_SIZE = 16;
    public static final int SMALL_SIZE = 40;
    public static final int LARGE_SIZE = 65;
    public TextView pageNumberText;
    /**
     * The pixel distance between the touch point and the handle's leading edge at touch-down, so
     * the handle does not jump to put its edge under the finger.
     */
    public float dragOffset;
    public PDFView pdfView;
    public Context context;
    public Handler handler = new Handler();
    public boolean reversed;
    /**
     * Added back by callers before setPosition subtracts it, and recomputed after every move; the
     * touch code divides it by the handle's size to get the PDFView offset.
     */
    public float relativePosition = 0;

    /**
     * Posted by scheduleHide and removed whenever scrolling resumes or a drag begins, so the
     * handle hides only after a quiet second.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };


    public DefaultScrollHandle(Context context) {
        this(context, false);
    }

    public DefaultScrollHandle(Context context, boolean reversed) {
        super(context);
        this.context = context;
        this.reversed = reversed;
        pageNumberText = new TextView(context);

        setVisibility(INVISIBLE);
        setTextColor(Color.BLACK);
        setTextSize(TEXT_SIZE);
    }

    public void setTextColor(int color) {
        pageNumberText.setTextColor(color);
    }

    public void setTextSize(int size) {
        pageNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        // determine handler position, default is right (when scrolling vertically) or bottom (when scrolling horizontally)
        int align, width, height;
        Drawable background;
        // When pdfView.isSwipeVertical() is true the handle is 65x40dp at the left or right edge; otherwise it
        // is 40x65dp at the top or bottom. reversed picks left or top.
        if (pdfView.isSwipeVertical()) {
            width = LARGE_SIZE;
            height = SMALL_SIZE;

            if (reversed) {
                align = ALIGN_PARENT_LEFT;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_left);

            } else {
                align = ALIGN_PARENT_RIGHT;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_right);

            }
        } else {
            width = SMALL_SIZE;
            height = LARGE_SIZE;

            if (reversed) {
                align = ALIGN_PARENT_TOP;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_top);

            } else {
                align = ALIGN_PARENT_BOTTOM;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_bottom);

            }
        }

        setBackground(background);

        LayoutParams lp = new LayoutParams(Util.getDP(context, width), Util.getDP(context, height));
        lp.setMargins(0, 0, 0, 0);

        LayoutParams tvlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout's value for an enabled rule, which centers the page number inside
        // the handle.
        tvlp.addRule(CENTER_IN_PARENT, -1);
        addView(pageNumberText, tvlp);

        lp.addRule(align);
        // pdfView is stored only after the handle attaches itself, so setScroll does nothing until
        // setupLayout has run.
        pdfView.addView(this, lp);

        this.pdfView = pdfView;
    }

    @Override
    public void setScroll(float position) {
        // A visible handle has its pending hide removed, so repeated scroll updates keep it on
        // screen until scheduleHide is called again.
        if (!isShowing()) {
            show();
        } else {
            handler.removeCallbacks(hideRunnable);
        }
        if (pdfView != null) {
            // position is scaled by the PDFView height or width, depending on pdfView.isSwipeVertical(). For
            // example, 0.5 on a 2000px side asks for 1000px before clamping.
            setPosition((pdfView.isSwipeVertical() ? pdfView.getHeight() : pdfView
                    .getWidth()) * position);
        }
    }

    @Override
    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        if (!pageNumberText.getText().equals(text)) {
            pageNumberText.setText(text);
        }
    }

    @Override
    public void removeFromParent() {
        pdfView.removeView(this);
    }

    @Override
    public void scheduleHide() {
        handler.postDelayed(hideRunnable, 1000);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }


    public final boolean canScroll() {
        // Dragging needs an attached PDFView with at least one page and pdfView.documentFitsView() returning
        // false.
        return (pdfView != null) && (pdfView.getPageCount() > 0) && (!pdfView.documentFitsView());
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    private void setPosition(float pos) {
        if (Float.isInfinite(pos) || Float.isNaN(pos)) {
            return;
        }
        float pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pdfViewSize = pdfView.getHeight();
        } else {
            pdfViewSize = pdfView.getWidth();
        }
        pos -= relativePosition;

        // Example of a vertical swipe with the PDFView 2000px high, a 120px SMALL_SIZE and
        // relativePosition 0: pos 1000 stays 1000, pos 1950 is clamped to 1880 so that the handle
        // stays inside, and pos -5 becomes 0.
        if (pos < 0) {
            pos = 0;
        } else if (pos > pdfViewSize - Util.getDP(context, SMALL_SIZE)) {
            pos = pdfViewSize - Util.getDP(context, SMALL_SIZE);
        }

        if (pdfView.isSwipeVertical()) {
            setY(pos);
        } else {
            setX(pos);
        }

        updateRelativePosition();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling and removes a pending hide, so the handle stays visible
                // for the whole drag.
                pdfView.stopFling();
                handler.removeCallbacks(hideRunnable);
                if (pdfView.isSwipeVertical()) {
                    dragOffset = event.getRawY() - getY();
                } else {
                    dragOffset = event.getRawX() - getX();
                }
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                if (pdfView.isSwipeVertical()) {
                    // Adding relativePosition here cancels its subtraction inside setPosition, so
                    // the handle follows rawY - dragOffset. The refreshed relativePosition divided
                    // by the handle height becomes the PDFView offset, and false stops the PDFView
                    // from moving the handle back in turn.
                    setPosition(event.getRawY() - dragOffset + relativePosition);
                    pdfView.setPositionOffset(relativePosition / getHeight(), false);
                } else {
                    setPosition(event.getRawX() - dragOffset + relativePosition);
                    pdfView.setPositionOffset(relativePosition / getWidth(), false);
                }
                return true;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting or cancelling the touch schedules the hide and lets the PDFView snap to
                // a page.
                scheduleHide();
                pdfView.performPageSnap();
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 更新相对位置
     */
    public final void updateRelativePosition() {
        float pos;
        float size;
        float viewSize;
        if (pdfView.isSwipeVertical()) {
            pos = getY();
            size = getHeight();
            viewSize = pdfView.getHeight();
        } else {
            pos = getX();
            size = getWidth();
            viewSize = pdfView.getWidth();
        }
        // Scales the handle's coordinate plus the previous value from PDFView size to handle size;
        // for example, pos 1000, previous 0, a PDFView of 2000 and a handle of 120 give 1000 /
        // 2000 * 120 = 60.
        relativePosition = (pos + relativePosition) / viewSize * size;
    }
}
