/*
 * Adds item spacing to a RecyclerView, using pixel sizes converted from dp in the constructor:
 * spacing between neighbouring items and an optional edgeSpacing at the list's outer borders.
 * getItemOffsets reads the layout manager, the item's adapter position and the adapter's item
 * count, then passes them to the grid or the linear routine, which writes the four insets into
 * outRect. Grid insets are split so that each item across the spans gets the same total share,
 * which keeps the cells the same size.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixel gap between neighbouring items; edgeSpacing is the gap at the outer borders, and an
     * edgeSpacing of 0 switches the grid to its no-edge layout.
     */
    private int spacing = 0;
    private int edgeSpacing = 0;

    /**
     * @param eachSpaceDp 每个view的间隔（dp）
     */
    public LayoutDecoration(int eachSpaceDp, Context context) {
        this(eachSpaceDp, 0, context);
    }

    /**
     * @param eachSpaceDp 每个view的间隔（dp）
     * @param edgeSpaceDp 每个view到边缘的间隔（dp）
     */
    public LayoutDecoration(int eachSpaceDp, int edgeSpaceDp, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative sizes: 5 dp
        // at density 1.5 is 7.5 px, plus 0.5 gives 8.
        spacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, eachSpaceDp, dm) + 0.5f);
        edgeSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeSpaceDp, dm) + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        if (lm != null) {
            // GridLayoutManager is itself a LinearLayoutManager, so it has to be tested first; any
            // other layout manager, or none, leaves outRect unchanged.
            if (lm instanceof GridLayoutManager) {
                GridLayoutManager glm = (GridLayoutManager) lm;
                setGridOffsets(glm.getOrientation(), glm.getSpanCount(), outRect, pos, count);
            } else if (lm instanceof LinearLayoutManager) {
                setLinearOffsets(((LinearLayoutManager) lm).getOrientation(), outRect, pos, count);
            }
        }
    }

    /**
     * @param orientation 方向
     * @param spanCount   数量
     * @param outRect     间距
     * @param pos         position
     * @param count       总数
     */
    private void setGridOffsets(int orientation, int spanCount, Rect outRect, int pos, int count) {
        // The total inset across the spans is the gaps between spanCount items plus both edges,
        // and dividing by spanCount gives each item's equal share: with 3 spans, spacing 10 and no
        // edge, that is 20 / 3 ≈ 6.67 per item.
        float totalSpacingH = spacing * (spanCount - 1) + edgeSpacing * 2;
        float totalSpacingV = spacing * (spanCount - 1) + edgeSpacing * 2;
        float rectWidth = totalSpacingH / spanCount;
        float rectHeight = totalSpacingV / spanCount;
        int col = pos % spanCount;
        int row = pos / spanCount;
        float finalTop, finalBottom, finalRight;
        float finalLeft = 0;

        if (orientation == GridLayoutManager.VERTICAL) {
            finalBottom = spacing;
            finalTop = 0;
            if (edgeSpacing == 0) {
                // 没有首尾间隔时，每个view的边缘为中心列与两边的间距
                finalLeft = col * rectWidth / (spanCount - 1);
                // Left grows linearly with the span index and right takes the rest of the share,
                // so two neighbours add up to one spacing: with 3 spans and spacing 10, left/right
                // are 0/6.67, 3.33/3.33 and 6.67/0, and 6.67 + 3.33 = 10 between columns.
                finalRight = rectWidth - finalLeft;
                // (count - 1) / spanCount is the index of the last row, full or partly filled:
                // with 3 spans, count 7 matches row 2 and count 6 matches row 1.
                if ((count - 1) / spanCount == row) {
                    //最后一行,无底间隔
                    finalBottom = 0;
                }
            } else {
                // 有首尾间隔时，先用边距控制左右间隔，用columnIndex控制中间每列的间距
                if (pos < spanCount) {
                    finalTop = edgeSpacing;
                } else if ((count - 1) / spanCount == row) {
                    finalBottom = edgeSpacing;
                }

                // This is the same split after reserving edgeSpacing at both outer sides: with 3
                // spans, spacing 10 and edge 16, the share is 17.33 and left/right are 16/1.33,
                // 8.67/8.67 and 1.33/16, so the inner gaps stay 10. When the first row is also the
                // last row, only the top edge is set and the bottom keeps spacing.
                finalLeft = col * (rectWidth - edgeSpacing - edgeSpacing) / (spanCount - 1) + edgeSpacing;
                finalRight = rectWidth - finalLeft;
            }
        } else {
            // Horizontal grids mirror the vertical case: pos % spanCount places the item across
            // the height, pos / spanCount is its column along the scroll direction, and the
            // trailing inset goes on the right.
            finalRight = spacing;
            if (edgeSpacing == 0) {
                // 没有首尾间隔时，每个view的边缘为中心列与两边的间距
                finalTop = col * rectHeight / (spanCount - 1);
                finalBottom = rectHeight - finalTop;
                if ((count - 1) / spanCount == row) {
                    finalRight = 0;
                }
            } else {
                // 有首尾间隔时，先用边距控制左右间隔，用columnIndex控制中间每列的间距
                if (pos < spanCount) {
                    finalLeft = edgeSpacing;
                } else if ((count - 1) / spanCount == row) {
                    finalRight = edgeSpacing;
                }

                finalTop = col * (rectHeight - edgeSpacing - edgeSpacing) / (spanCount - 1) + edgeSpacing;
                finalBottom = rectHeight - finalTop;
            }
        }
        // Each cast truncates toward zero, so 1.33 becomes 1 and 17.33 becomes 17.
        outRect.set((int) finalLeft, (int) finalTop, (int) finalRight, (int) finalBottom);
    }

    private void setLinearOffsets(int orientation, Rect outRect, int pos, int count) {
        // The first item gets edgeSpacing before it and spacing after it, the last item gets only
        // edgeSpacing after it, and every other item gets spacing after it, so each gap between
        // two items is exactly one spacing. A list with one item takes the first branch.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (pos == 0) {
                outRect.set(edgeSpacing, 0, spacing, 0);
            } else if (pos == count - 1) {
                outRect.set(0, 0, edgeSpacing, 0);
            } else {
                outRect.set(0, 0, spacing, 0);
            }
        } else {
            if (pos == 0) {
                outRect.set(0, edgeSpacing, 0, spacing);
            } else if (pos == count - 1) {
                outRect.set(0, 0, 0, edgeSpacing);
            } else {
                outRect.set(0, 0, 0, spacing);
            }
        }
    }
}
