/*
 * Shows a list of live-room rows with an optional load-more footer after the last one. The
 * fragment feeds it with setData for a first page and addData for later pages; both notify a full
 * redraw. The hasMore and loadingMore flags decide whether the footer exists and how it is drawn.
 * Each row binds its cover, title, topic and anchor details, plus a status strip that switches
 * between an appointment layout and an online-count layout. Row clicks go to the listener.
 */
package com.fm.hy960.app.home.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.LiveBean;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TextFormatUtils;

public class LiveAdapter extends RecyclerView.Adapter {

    /**
     * View type codes compared in onCreateViewHolder to pick the footer or a live row.
     */
    private static final int ITEM_TYPE_LOAD_MORE = 2;
    private static final int ITEM_TYPE_LIVE = 6;

    public OnItemClickListener listener;
    public List<LiveBean> items = new ArrayList<>();
    public boolean loadingMore = false;
    public boolean hasMore;

    public LiveAdapter(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears before adding, so a first page replaces whatever was shown; addData then does the
     * single notify.
     */
    public void setData(List<LiveBean> newItems) {
        items.clear();
        addData(newItems);
    }

    public void addData(List<LiveBean> newItems) {
        // A null list counts as no new items, but the redraw still happens, so footer state
        // changes show.
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even the footer. Otherwise the footer adds one
        // row when hasMore is set: 5 items with hasMore give 6 rows, and position 5 is the footer.
        if (items.size() == 0) {
            return 0;
        }
        return hasMore ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer position equals items.size(), one past the last item, and exists only while
        // hasMore is set.
        if (hasMore && position == items.size()) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return ITEM_TYPE_LIVE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return new LoadMoreHolder(parent);
        } else {
            return new LiveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(hasMore, loadingMore);
        } else if (holder instanceof LiveHolder) {
            ((LiveHolder) holder).bind(items.get(position));
            // The click listener is rebuilt on each bind and looks the item up by the position it
            // was bound with.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });
        }
    }

    /**
     * Only stores the flag; it reaches the footer on the next bind, which setData and addData
     * trigger by notifying.
     */
    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, LiveBean item);
    }

    public class LiveHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public ImageView anchorAvatar;
        public TextView statusView;
        public TextView listenerCount;
        public TextView titleView;
        public TextView contentView;
        public TextView anchorName;
        public TextView anchorFans;

        public LiveHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_live_image);
            anchorAvatar = itemView.findViewById(R.id.iv_anchor_image);
            statusView = itemView.findViewById(R.id.tv_live_status);
            listenerCount = itemView.findViewById(R.id.tv_live_listener);
            titleView = itemView.findViewById(R.id.tv_live_title);
            contentView = itemView.findViewById(R.id.tv_live_content);
            anchorName = itemView.findViewById(R.id.tv_anchor_name);
            anchorFans = itemView.findViewById(R.id.tv_anchor_fans);
        }

        public void bind(LiveBean item) {
            // Clearing the cover when there is no image keeps a recycled holder from showing an
            // earlier row's picture.
            if (item.getImage() != null) {
                ImageLoader.loadLiveRounded10Dp(cover, ImageUrlHelper.getFullUrl(item.getImage().getImage()));
            } else {
                ImageLoader.clearImage(cover);
            }
            titleView.setText(item.getName());
            contentView.setText(item.getTopic());
            if (item.getUser() != null) {
                anchorName.setText(item.getUser().getNickname());
                ImageLoader.loadCircleAvatar(anchorAvatar, ImageUrlHelper.getFullUrl(item.getUser().getAvatar()));
                // The fans line fills the string resource with the fan count as text. Tapping the
                // avatar or the name goes to the user detail screen.
                String face = String.format(itemView.getResources().getString(R.string.hone_live_anchor_fans)
                        , String.valueOf(item.getUser().getFans_count()));
                anchorFans.setText(face);
                UserDetailActivity.bindUserClick(anchorAvatar, item.getUser());
                UserDetailActivity.bindUserClick(anchorName, item.getUser());
            }

            // Both branches set text, icons and padding on the status and count views, since a
            // recycled holder may last have shown the other status. Status 2 shows the appointment
            // time with 5dp side padding and no icon. Any other status shows the formatted online
            // count with an icon, 4dp left padding and 7dp right padding.
            if (item.getStatus() == 2) { // 约见
                statusView.setText(R.string.hone_live_on_appoint);
                statusView.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(itemView.getContext(), R.drawable.zb_icon_yy)
                        , null, null, null);
                listenerCount.setText(item.getAppointTime());
                listenerCount.setPadding(ConvertUtils.dp2px(5.0F)
                        , 0, ConvertUtils.dp2px(5.0F), 0);
                listenerCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                statusView.setText(R.string.hone_live_on_live);
                statusView.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(itemView.getContext(), R.drawable.zb_icon_zxgk)
                        , null, null, null);
                listenerCount.setText(TextFormatUtils.formatCount(item.getOnlineusercount()));
                listenerCount.setPadding(ConvertUtils.dp2px(4.0F)
                        , 0, ConvertUtils.dp2px(7.0F), 0);
                listenerCount.setCompoundDrawablePadding(ConvertUtils.dp2px(4.0F));
                listenerCount.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(itemView.getContext()
                        , R.drawable.zb_icon_zxgk_l), null, null, null);
            }
        }
    }
}
