/*
 * The list footer row, which shows either the loading-more text or the no-more text.
 */
package cn.ixtatia.base.ui.widget.loding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;

/** The list footer: "loading more" while there is more, "no more" at the end. */
public class LoadMoreHolder extends RecyclerView.ViewHolder {
    public LoadMoreHolder(ViewGroup parent) {
        // bind casts itemView to TextView, so this layout's root must be a TextView.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.core_item_load_more, parent, false));
    }

    public void bind(boolean show, boolean hasMore) {
        // Hidden uses GONE, so the footer takes no space while it is not shown.
        itemView.setVisibility(show ? View.VISIBLE : View.GONE);
        ((TextView) itemView).setText(hasMore ? R.string.core_loading_more : R.string.core_no_more);
    }
}
