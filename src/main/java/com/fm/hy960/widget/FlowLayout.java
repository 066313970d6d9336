/*
 * Arranges child views left to right and wraps them into rows like words in a paragraph. onMeasure
 * measures every child, packs the children in order into Row objects kept in the rows field, and
 * reports the spec width with a height made of padding, row heights and the gaps between rows.
 * onLayout then walks those same rows top to bottom and lets each Row place its views. Layout
 * therefore depends on the rows built by the latest measure pass.
 */
package com.fm.hy960.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fm.hy960.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Pixel gap between neighbours in a row (horizontal) and between rows (vertical); both are
     * read from the styled attributes and default to 0.
     */
    public float horizontalSpacing;
    public float verticalSpacing;

    /**
     * Rebuilt on every measure pass and read by onLayout; holds the children in order, split into
     * rows.
     */
    public List<Row> rows = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Z);
        horizontalSpacing = typedArray.getDimension(3, 0.0F);
        verticalSpacing = typedArray.getDimension(0, 0.0F);
        typedArray.recycle();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int left = getPaddingLeft();
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            row.layoutViews(top, left);
            // Each row is as tall as its tallest child, and the vertical gap goes only between
            // rows, never after the last one.
            top += row.getLineHeight(row);
            if (i != rows.size() - 1) {
                top = (int)(top + verticalSpacing);
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Clearing first stops rows from an earlier pass from being laid out a second time.
        rows.clear();
        // Each row may use the content width inside the horizontal padding.
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        Row row = null;
        int measuredHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            if (row == null) {
                row = new Row(maxWidth, horizontalSpacing);
                row.addView(view);
                rows.add(row);
            } else {
                // Example with maxWidth 300 and spacing 10: widths 100 and 120 share a row (120 <=
                // 300-100-10, and usedWidth becomes 230), but a 90-wide child then fails 90 <= 60
                // and starts a new row.
                if (row.canAddView(view)) {
                    row.addView(view);
                } else {
                    row = new Row(maxWidth, horizontalSpacing);
                    row.addView(view);
                    rows.add(row);
                }
            }
        }
        measuredHeight += (getPaddingTop() + getPaddingBottom());
        for (int i = 0; i < rows.size(); i++) {
            measuredHeight += rows.get(i).getLineHeight(rows.get(i));
        }
        // spacing only goes between rows, so none when there are no rows
        measuredHeight += (Math.max(rows.size() - 1, 0) * verticalSpacing);
        // The float additions above truncate to int, and the width reported is the spec size
        // whatever its mode.
        setMeasuredDimension(width, measuredHeight);
    }

    /**
     * One line of children, with the width it uses (gaps included) and the height of its tallest
     * child.
     */
    public class Row {

        public float spacing;

        public int maxWidth;

        public int usedWidth;

        public int lineHeight;

        public List<View> views = new ArrayList<>();

        public Row(int maxWidth, float spacing) {
            this.maxWidth = maxWidth;
            this.spacing = spacing;
        }

        public void addView(View view) {
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            if (views.isEmpty()) {
                // A first child wider than the row is charged only maxWidth, so the row counts as
                // full and the next child always starts a new row.
                if (measuredWidth > maxWidth) {
                    usedWidth = maxWidth;
                    lineHeight = measuredHeight;
                } else {
                    usedWidth = measuredWidth;
                    lineHeight = measuredHeight;
                }
            } else {
                // Each later child adds its width plus one gap, truncated to int.
                usedWidth = (int) (usedWidth + (measuredWidth + spacing));
                lineHeight = measuredHeight > lineHeight ? measuredHeight : lineHeight;
            }
            views.add(view);
        }

        /**
         * The first child is always accepted, so no row is ever empty. A later child must fit in
         * the space left after one more gap.
         */
        public boolean canAddView(View view) {
            if (views.isEmpty()) {
                return true;
            }
            return view.getMeasuredWidth() <= maxWidth - usedWidth - spacing;
        }

        /**
         * Returns the height of the row passed in, not of this row; callers pass the same row.
         */
        public int getLineHeight(Row row) {
            return row.lineHeight;
        }

        public void layoutViews(int top, int left) {
            for (View view : views) {
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();
                // Each child is re-measured EXACTLY at its current measured size before placement.
                // All children sit at the row's top, and left advances by width plus spacing,
                // truncated to int.
                view.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                measuredWidth = view.getMeasuredWidth();
                view.layout(left, top, left + measuredWidth, top + measuredHeight);
                left = (int) (left + (measuredWidth + spacing));
            }
        }

    }

}
