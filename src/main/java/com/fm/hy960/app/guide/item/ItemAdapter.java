/*
 * Shows a guide's items in a RecyclerView, optionally followed by one load-more footer row. Items
 * only accumulate through addData, and getItemCount adds one extra row for the footer when
 * showLoadMore is set. getItemViewType returns 2 for the footer position and 81 for every other
 * row, and onCreateViewHolder turns 2 into a LoadMoreHolder and any other type into an ItemHolder.
 * setSelectedId picks the row to draw in the indicator colour by matching item ids, and row clicks
 * are passed on by position to the OnItemClickListener.
 */
package com.fm.hy960.app.guide.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.bean.GuideItemBean;

import java.util.ArrayList;
import java.util.List;

import app.media4.TimeUtils;

public class ItemAdapter extends RecyclerView.Adapter {

    /**
     * Entries are only appended here and nothing in this adapter removes them, so a position keeps
     * pointing at the same item once it has loaded.
     */
    private List<GuideItemBean> items = new ArrayList<>();
    private boolean showLoadMore;

    private OnItemClickListener listener;

    /**
     * A null list is ignored. A full refresh is done instead of a range insert, so the footer row
     * is rebound as well.
     */
    public void addData(List<GuideItemBean> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public ItemAdapter(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    @Override
    public int getItemCount() {
        // Example: 20 loaded items with the footer gives 21 rows, and the footer sits at position
        // 20.
        return showLoadMore ? items.size() + 1 : items.size();
    }

    public GuideItemBean getItem(int position) {
        // Returns null for the footer position (equal to size) and anything beyond it. A negative
        // position still reaches the list and throws.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * The value -1 means no row is highlighted. bind compares it with each item's id.
     */
    private long selectedId = -1;

    /**
     * A full refresh lets every visible row recolour itself, both the old selection and the new
     * one.
     */
    public void setSelectedId(long id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, and the footer holder is given the adapter's showLoadMore
        // flag.
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind(position);
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(showLoadMore,false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer only exists when showLoadMore is set, and then only at the index just past
        // the last item.
        if (showLoadMore && position == items.size()) {
            return 2;
        }
        // view type of a regular item row
        return 81;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than 2 gets an item row.
        switch (viewType) {
            case 2:
                holder = new LoadMoreHolder(parent);
                break;
            default:
                holder = new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_item, parent, false));
                break;
        }
        return holder;
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView numberView;
        private TextView nameView;
        private TextView timeView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_item_number);
            nameView = itemView.findViewById(R.id.tv_item_name);
            timeView = itemView.findViewById(R.id.tv_time);
        }

        public void bind(int position) {
            // Here position is always below items.size(), because the footer position has a
            // different view type.
            GuideItemBean item = items.get(position);

            // Both branches set colours because holders are recycled. Without the else, a reused
            // row would keep the highlight from another item.
            if (selectedId == item.getId()) {
                numberView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_sorts_indicator));
                nameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_sorts_indicator));
            } else {
                numberView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_text_title_light));
                nameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_text_title));
            }
            // The number shown is one-based, so position 0 displays "1".
            numberView.setText(String.valueOf(position + 1));
            nameView.setText(item.getName());

            timeView.setText(TimeUtils.formatDuration(item.getTimeLimit()));
            // The listener is read when the click happens, so setting it after binding still takes
            // effect. The position is the one captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
