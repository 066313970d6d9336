/*
 * A RecyclerView that calls its listener when a downward scroll reaches the end of the list.
 */
package cn.ixtatia.base.ui.widget.loding;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that asks its listener for more when it is scrolled to its end. */
public class LoadMoreRecycleView extends RecyclerView {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener listener;

    public LoadMoreRecycleView(Context context) {
        super(context);
    }

    public LoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingData(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls (dy > 0) that leave no room to scroll further count. A list
        // shorter than the screen never scrolls, so it never asks for more.
        if (listener != null && dy > 0 && !canScrollVertically(1)) {
            listener.onLoadMore();
        }
    }
}
