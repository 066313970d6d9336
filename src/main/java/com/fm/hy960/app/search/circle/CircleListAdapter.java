/*
 * Lists circle search results in a RecyclerView, optionally followed by one load-more row. The
 * adapter owns its item list: setItems clears it and delegates to appendItems, which adds the rows
 * and refreshes the whole view. Because setLoading does not refresh anything itself, callers set
 * it before changing items. getItemCount, getItemViewType and onCreateViewHolder all place the
 * footer at position items.size(). CircleHolder shows each circle's name, counts, image and apply
 * widget, and a tap opens that circle's detail screen.
 */
package com.fm.hy960.app.search.circle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.app.circle.CircleDetailActivity;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.widget.CircleApplyLayout;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class CircleListAdapter extends RecyclerView.Adapter {
    public List<BaseCircleBean> items = new ArrayList<>();
    /**
     * Defaults to true, and only the two-argument constructor can hide the apply widget on every
     * row.
     */
    public boolean showApply = true;
    public boolean hasLoadMore;
    /**
     * Passed to the load-more row on bind; it changes only through setLoading.
     */
    public boolean loadingMore = false;

    public CircleListAdapter(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
    }

    public CircleListAdapter(boolean hasLoadMore, boolean showApply) {
        this.hasLoadMore = hasLoadMore;
        this.showApply = showApply;
    }

    @Override
    public int getItemViewType(int position) {
        // the trailing load-more row uses view type 2
        if (hasLoadMore && position == items.size()) {
            return 2;
        }
        return 8;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new LoadMoreHolder(parent);
        }
        return new CircleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle, parent, false));
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so the footer never appears on its own. For example,
        // with hasLoadMore true, 3 items give 4 rows and position 3 is the footer.
        if (items.size() == 0) {
            return 0;
        }
        if (hasLoadMore) {
            return items.size() + 1;
        }
        return items.size();
    }

    public void appendItems(List<BaseCircleBean> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        // Refreshes even when the argument is null, which is how setItems(null) leaves an empty
        // list on screen.
        notifyDataSetChanged();
    }

    public void setLoading(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setItems(List<BaseCircleBean> items) {
        this.items.clear();
        appendItems(items);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CircleHolder) {
            CircleHolder circleHolder = (CircleHolder) holder;
            // Footer positions get a LoadMoreHolder and never reach this branch, so position here
            // is below items.size().
            circleHolder.bind(items.get(position));
            circleHolder.applyView.setVisibility(showApply ? View.VISIBLE : View.GONE);
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(hasLoadMore, loadingMore);
        }
    }


    public class CircleHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView infoView;
        public ImageView avatarView;
        public CircleApplyLayout applyView;

        public CircleHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_circle_title);
            infoView = itemView.findViewById(R.id.tv_circle_info);
            avatarView = itemView.findViewById(R.id.iv_circle);
            applyView = itemView.findViewById(R.id.v_apply);

        }

        public void bind(final BaseCircleBean circle) {
            titleView.setText(circle.getName());
            applyView.setCircleInfo(circle);
            // Fills the circle_info string with the join and post counts, both converted to text
            // first.
            String text = String.format(itemView.getContext().getString(R.string.circle_info), String.valueOf(circle.getJoinNum()), String.valueOf(circle.getPostNum()));
            infoView.setText(text);

            // Clearing the image when there is none stops a recycled row from keeping the previous
            // circle's picture.
            if (circle.getImage() != null) {
                ImageLoader.loadRounded4Dp(avatarView, ImageUrlHelper.getFullUrl(circle.getImage().getImage()));
            } else {
                ImageLoader.clearImage(avatarView);
            }

            // The listener is replaced on every bind, so a recycled row opens the circle it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleDetailActivity.start(v.getContext(), circle);
                }
            });
        }
    }
}
