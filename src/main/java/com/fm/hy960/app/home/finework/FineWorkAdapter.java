/*
 * Shows a list of works as cards in a RecyclerView, optionally followed by a single load-more
 * footer row. setData replaces the list and addData appends to it, and both refresh the whole
 * list. Callers set hasMore before passing new data, so the footer binds with the current paging
 * state. Tapping a card opens the work's detail screen, while the more icon reports the work to
 * the listener.
 */
package com.fm.hy960.app.home.finework;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.WorkBean;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class FineWorkAdapter extends RecyclerView.Adapter {
    public List<WorkBean> items = new ArrayList<>();
    /**
     * Paging state passed to the footer; it only takes effect on the next bind, which the notify
     * in addData triggers.
     */
    public boolean hasMore = false;
    /**
     * When true, getItemCount adds one footer row after the items.
     */
    public boolean loadMoreEnabled;
    /**
     * Read when each card holder is created, so changing it later does not affect holders already
     * built.
     */
    public boolean showMore = false;
    public OnItemClickListener listener;

    public FineWorkAdapter(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public FineWorkAdapter(boolean loadMoreEnabled, boolean showMore) {
        this.loadMoreEnabled = loadMoreEnabled;
        this.showMore = showMore;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing first and then going through addData means a null list leaves the adapter empty.
     */
    public void setData(List<WorkBean> list) {
        items.clear();
        addData(list);
    }

    public void addData(List<WorkBean> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 2 is the load-more footer
        if (viewType == 2) {
            return new LoadMoreHolder(parent);
        }
        // Every other view type becomes a work card.
        return new FineWorkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fine_work, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FineWorkHolder) {
            ((FineWorkHolder) holder).bind(items.get(position));
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(loadMoreEnabled, hasMore);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index items.size(): with 3 items and load-more on, positions 0 to 2
        // are cards (type 5) and position 3 is the footer (type 2).
        if (loadMoreEnabled && position == items.size()) {
            return 2;
        }

        return 5;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, so the footer never appears alone.
        if (items.size() == 0) {
            return 0;
        }

        if (loadMoreEnabled) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public interface OnItemClickListener {

        void onItemClick(WorkBean work);
    }

    public class FineWorkHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView statusView;
        public TextView topView;
        public TextView titleView;
        public TextView contentView;
        public TextView infoView;
        public ImageView moreButton;

        public FineWorkHolder(@NonNull View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.iv_fine_work_top);
            imageView = itemView.findViewById(R.id.iv_fine_work_image);
            statusView = itemView.findViewById(R.id.tv_fine_work_status);
            titleView = itemView.findViewById(R.id.tv_fine_work_title);
            contentView = itemView.findViewById(R.id.tv_fine_work_content);
            infoView = itemView.findViewById(R.id.tv_fine_work_info);
            moreButton = itemView.findViewById(R.id.iv_more);

            moreButton.setVisibility(showMore ? View.VISIBLE : View.GONE);
        }

        public void bind(final WorkBean work) {
            // A work without an image clears the view, so a recycled holder does not keep the
            // previous work's picture.
            if (work.getImage() != null) {
                ImageLoader.loadRounded6Dp(imageView, ImageUrlHelper.getFullUrl(work.getImage().getImage()));
            } else {
                ImageLoader.clearImage(imageView);
            }
            titleView.setText(work.getName());
            contentView.setText(work.getDescription());
            // The string resource is a format with two slots, filled with the subscription count
            // and then the collection count.
            String format = itemView.getResources().getString(R.string.hone_fine_work_info);
            String info = String.format(format,
                    String.valueOf(work.getSubscriptionNum()),
                    String.valueOf(work.getCollectionsNum()));
            infoView.setText(info);

            String topText = null;
            String tip = work.getTip();
            int status = work.getStatus();
            // Status 0 always shows the fixed label; status 1 shows the tip when it is non-empty
            // and hides the banner otherwise.
            if (status == 0) {
                topText = "审核中";
                topView.setVisibility(View.VISIBLE);
                topView.setText(topText);
            } else if (status == 1) {
                if (!TextUtils.isEmpty(tip)) {
                    topView.setText(tip);
                    topView.setVisibility(View.VISIBLE);
                } else {
                    topView.setVisibility(View.GONE);
                }
            }

            // The ending marker is shown only for works flagged as ending.
            statusView.setVisibility(work.isEnding() ? View.VISIBLE : View.GONE);

            // Listeners are set on every bind, so a click uses the work currently shown, not the
            // one the holder was first bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkDetailActivity.startWithBean(v.getContext(), work);
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the more icon does nothing.
                    if (listener != null) {
                        listener.onItemClick(work);
                    }
                }
            });
        }
    }
}
