/*
 * Feeds a RecyclerView with a work's item rows, optionally followed by one load-more footer.
 * Callers fill the rows through setItems, mark the playing entry with setSelectedId, and receive
 * taps through OnItemClickListener as the tapped row's position, which getItem maps back to a
 * bean. When workInfo is set, every row hides its status label; otherwise each item's needBuy
 * value decides it.
 */
package com.fm.hy960.app.work.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.media4.TimeUtils;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.WorkItemBean;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {
    public boolean loadMoreEnabled;
    public List<WorkItemBean> items = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    /**
     * Id of the highlighted row's item; -1 highlights nothing unless an item carries that id.
     */
    public long selectedId = -1;
    public boolean workInfo;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ItemAdapter(boolean loadMoreEnabled, boolean workInfo) {
        super();
        this.loadMoreEnabled = loadMoreEnabled;
        this.workInfo = workInfo;
    }

    @Override
    public int getItemCount() {
        // The footer takes one extra slot after the items, so 10 items with paging enabled report
        // 11 rows.
        return loadMoreEnabled ? (items.size() + 1) : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The slot just past the last item is the footer, type 2; every other slot, including all
        // slots when paging is off, is an item row.
        if (loadMoreEnabled && position == items.size()) {
            return 2;
        }
        return 81;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * With refresh the old rows are dropped first; without it the new page is appended. The notify
     * call only runs when a list is given.
     */
    public void setItems(List<WorkItemBean> items, boolean refresh) {
        if (refresh) {
            this.items.clear();
        }
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public WorkItemBean getItem(int position) {
        // Positions at or past the end, such as the footer slot, give null instead of throwing.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind(position);
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(loadMoreEnabled, false);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 2 makes the footer; any other type, such as the 81 from getItemViewType,
        // inflates an item row.
        if (viewType == 2) {
            return new LoadMoreHolder(parent);
        } else {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_item, parent, false));
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView numberView, nameView, playCountView, commentCountView, timeView, statusView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_item_number);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playCountView = itemView.findViewById(R.id.tv_play_count);
            commentCountView = itemView.findViewById(R.id.tv_comment_count);
            timeView = itemView.findViewById(R.id.tv_time);
            statusView = itemView.findViewById(R.id.tv_status);
        }

        public void bind(int position) {
            // Reads the outer adapter's list, so position must be an item slot, never the footer.
            WorkItemBean itemBean = items.get(position);
            if (workInfo) {
                statusView.setVisibility(View.GONE);
                nameView.setPadding(0, 0, 0, 0);
            } else {
                // A needBuy of 1 hides the status label and removes the name's left padding; any
                // other value shows the label and pads the name by 4dp.
                statusView.setVisibility(itemBean.getNeedBuy() != 1 ? View.VISIBLE : View.GONE);
                nameView.setPadding(itemBean.getNeedBuy() == 1 ? 0 : ConvertUtils.dp2px(4f), 0, 0, 0);
            }
            // Number and name take the indicator color only for the row whose id equals
            // selectedId; other rows get the normal title colors, which must be set here too
            // because a reused holder would otherwise keep the highlight.
            if (selectedId == itemBean.getId()) {
                numberView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_sorts_indicator));
                nameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_sorts_indicator));
            } else {
                numberView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_text_title_light));
                nameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_text_title));
            }
            // Numbers are 1-based: position 0 shows 1.
            numberView.setText(String.valueOf(position + 1));
            nameView.setText(itemBean.getName());
            playCountView.setText(String.valueOf(itemBean.getReadNum()));
            commentCountView.setText(String.valueOf(itemBean.getCommentNum()));
            timeView.setText(TimeUtils.formatDuration(itemBean.getTimeLimit()));
            // The listener captures the position from this bind, so it reports the slot the row
            // had when last bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public void setSelectedId(long selectId) {
        // The previously highlighted row isn't tracked, so every row is rebound to clear it and
        // mark the new one.
        selectedId = selectId;
        notifyDataSetChanged();
    }

}
