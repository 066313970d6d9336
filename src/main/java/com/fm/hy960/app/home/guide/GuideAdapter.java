/*
 * Shows a paged list of guide items in a RecyclerView, with an optional load-more row after the
 * last item. Callers replace the list with setData or append to it with addData, and both end in a
 * full notifyDataSetChanged. setHasMore is called before these, so the footer binds the current
 * paging state during that redraw. Positions below items.size() are guide rows drawn by
 * GuideHolder, and the position equal to items.size() is the footer, of type 2. Tapping a guide
 * row opens its detail screen.
 */
package com.fm.hy960.app.home.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.app.guide.GuideDetailActivity;
import com.fm.hy960.bean.GuideBaseBean;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TextFormatUtils;

public class GuideAdapter extends RecyclerView.Adapter {
    /**
     * Backing list. Its size is both the number of guide rows and the position of the footer.
     */
    public List<GuideBaseBean> items = new ArrayList<>();
    /**
     * When true and items is non-empty, one extra footer row is appended after the items.
     */
    public boolean showLoadMore = true;
    /**
     * Only passed to the footer binding; it does not change the item count.
     */
    public boolean hasMore = false;



    /**
     * Null data appends nothing but still notifies, so a new hasMore value still reaches the
     * footer.
     */
    public void addData(List<GuideBaseBean> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears first, so setData(null) leaves the adapter empty and getItemCount returns 0.
     */
    public void setData(List<GuideBaseBean> data) {
        items.clear();
        addData(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last item is the footer: with 20 items, position 20 is
        // type 2 and positions 0 to 19 are type 5.
        if (showLoadMore && position == items.size()) {
            return 2;
        } else {
            return 5;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no footer either, so a lone load-more row never appears.
        if (items.size() == 0) {
            return 0;
        }
        if (showLoadMore) {
            return items.size() + 1;
        }
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, not the position; items.get(position) is only reached
        // for guide rows, whose positions are below items.size().
        if (holder instanceof GuideHolder) {
            ((GuideHolder) holder).bind(items.get(position));
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(showLoadMore, hasMore);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type except 2 gets a guide row, so type 5 and any other value share one layout.
        if (viewType != 2) {
            return new GuideHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fine_work, parent, false));
        } else {
            return new LoadMoreHolder(parent);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * 功课
     */
    public class GuideHolder extends RecyclerView.ViewHolder {
        public ImageView image, moreIcon, statusIcon;
        public TextView title, topTag, content, info;

        /**
         * The views are looked up once here. The more icon, top tag and status icon are hidden and
         * bind never shows them again.
         */
        public GuideHolder(@NonNull View itemView) {
            super(itemView);
            topTag = itemView.findViewById(R.id.iv_fine_work_top);
            image = itemView.findViewById(R.id.iv_fine_work_image);
            statusIcon = itemView.findViewById(R.id.tv_fine_work_status);
            title = itemView.findViewById(R.id.tv_fine_work_title);
            content = itemView.findViewById(R.id.tv_fine_work_content);
            info = itemView.findViewById(R.id.tv_fine_work_info);
            moreIcon = itemView.findViewById(R.id.iv_more);
            moreIcon.setVisibility(View.GONE);
            topTag.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        }

        public void bind(final GuideBaseBean guide) {
            // Without an image the view is cleared, so a recycled row does not keep the previous
            // item's picture.
            if (guide.getImage() != null) {
                ImageLoader.loadRounded6Dp(image, ImageUrlHelper.getFullUrl(guide.getImage().getImage()));
            } else {
                ImageLoader.clearImage(image);
            }
            title.setText(guide.getName());
            content.setText(guide.getDescription());
            info.setText(TextFormatUtils.formatDistance(guide.getDistance()));
            // A new listener on each bind captures this row's guide, so a recycled holder opens
            // the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideDetailActivity.startByGuide(v.getContext(), guide);
                }
            });
        }
    }
}
