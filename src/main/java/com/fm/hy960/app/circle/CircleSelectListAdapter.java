/*
 * Shows circles in a RecyclerView, each row with name, description and a rounded image, plus an
 * optional load-more footer after the last row. items is the single backing list: setItems
 * replaces it, appendItems extends it, and both redraw every row. Clicking a row passes its circle
 * to the registered OnItemClickListener.
 */
package com.fm.hy960.app.circle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.bean.BaseCircleBean;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class CircleSelectListAdapter extends RecyclerView.Adapter {
    public interface OnItemClickListener {
        void onItemClick(BaseCircleBean bean);
    }

    /**
     * Fixed at construction; when true, one extra row after the last circle holds the footer.
     */
    public boolean hasMoreFooter;
    /**
     * Read only when binding the footer; setLoadingMore does not redraw by itself.
     */
    public boolean loadingMore = false;
    public List<BaseCircleBean> items = new ArrayList<>();
    public OnItemClickListener listener;

    public CircleSelectListAdapter(boolean hasMoreFooter) {
        this.hasMoreFooter = hasMoreFooter;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no footer either, so it yields zero rows; 5 circles with a footer
        // yield 6.
        if(items.size() == 0) {
            return 0;
        }

        if(hasMoreFooter) {
            return items.size() + 1;
        }
        else {
            return items.size();
        }
    }

    public void appendItems(List<BaseCircleBean> beans) {
        // null appends nothing but still redraws, so setItems(null) shows an empty list.
        if(beans != null) {
            items.addAll(beans);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<BaseCircleBean> beans) {
        items.clear();
        appendItems(beans);
    }

    public class CircleHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView infoView;
        public ImageView imageView;

        public CircleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_circle_title);
            infoView = itemView.findViewById(R.id.tv_circle_info);
            imageView = itemView.findViewById(R.id.iv_circle);
        }

        public void bind(BaseCircleBean bean) {
            titleView.setText(bean.getName());
            infoView.setText(bean.getDescription());

            // Rows are recycled, so a circle without an image clears the picture instead of
            // keeping the previous row's.
            if(bean.getImage() != null) {
                ImageLoader.loadRounded4Dp(imageView, ImageUrlHelper.getFullUrl(bean.getImage().getImage()));
            }
            else {
                ImageLoader.clearImage(imageView);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // the click.
                    if(listener != null) {
                        listener.onItemClick(bean);
                    }
                }
            });
        }


    }

    // 2 is the load-more footer, 8 a circle item
    @Override
    public int getItemViewType(int position) {
        // The footer sits at index items.size(), one past the last circle; with 3 circles it is
        // position 3.
        if(hasMoreFooter && position == items.size()) {
            return 2;
        }
        else {
            return 8;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch on holder class matches onCreateViewHolder, which builds a LoadMoreHolder only
        // for type 2.
        if(holder instanceof CircleHolder) {
            CircleHolder viewHolder = (CircleHolder)holder;
            viewHolder.bind(items.get(position));
        }
        else if(holder instanceof LoadMoreHolder) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder)holder;
            loadMoreHolder.bind(hasMoreFooter, loadingMore);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new LoadMoreHolder(parent);
        }
        else {
            return new CircleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_select, parent, false));
        }
    }
}
