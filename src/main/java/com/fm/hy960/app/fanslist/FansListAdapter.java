/*
 * Adapts a list of user entries to follower rows, optionally followed by one load-more footer row.
 * setData replaces the list and addData appends to it, and both end in notifyDataSetChanged.
 * hasMore is stored for the footer's next bind. View type 2 marks the footer, which is bound as a
 * LoadMoreHolder. Every other position is a MoneyHolder bound from the matching list entry.
 */
package com.fm.hy960.app.fanslist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import de.hdodenhof.circleimageview.CircleImageView;
import com.fm.hy960.R;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.widget.FollowUserLayout;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class FansListAdapter extends RecyclerView.Adapter {

    public List<BaseUserInfoBean> data = new ArrayList<>();
    /**
     * Fixed at construction. When true, one footer row follows the data.
     */
    public boolean showLoadMore;
    /**
     * Read only when the footer binds. Changing it does not notify the adapter.
     */
    public boolean hasMore = false;

    public FansListAdapter(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    public void addData(List<BaseUserInfoBean> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, not even the footer. With 3 entries and the footer on, the
        // count is 4.
        if (data.size() == 0) {
            return 0;
        }
        return showLoadMore ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last row is the load-more footer
        if (showLoadMore && position == data.size()) {
            // With 3 entries the footer sits at position 3, so type 2 goes only there and 6 marks
            // the user rows.
            return 2;
        } else {
            return 6;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class decides how a row binds. The footer gets both flags, and a user row
        // gets the entry at its position.
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(showLoadMore, hasMore);
        } else if (holder instanceof MoneyHolder) {
            ((MoneyHolder) holder).bind(data.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any type other than 2 inflates a follower row.
        if (viewType != 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fans_list_item, parent, false);
            return new MoneyHolder(view);
        } else {
            return new LoadMoreHolder(parent);
        }
    }

    public class MoneyHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nickname;
        public TextView fansCount;
        public FollowUserLayout followLayout;
        public ImageView identityIcon;

        public MoneyHolder(@NonNull View itemView) {
            super(itemView);
            this.avatar = (CircleImageView) itemView.findViewById(R.id.image);
            this.nickname = itemView.findViewById(R.id.name);
            this.fansCount = itemView.findViewById(R.id.count);
            this.followLayout = itemView.findViewById(R.id.v_follow);
            this.identityIcon = itemView.findViewById(R.id.imageWk);
        }

        /**
         * Fills the row from one entry: avatar, identity badge, nickname, follower count and
         * follow control.
         */
        public void bind(BaseUserInfoBean item) {
            ImageLoader.loadCircleAvatar(avatar, ImageUrlHelper.getFullUrl(item.getAvatar()));
            // Identity 1 and 2 get separate badges. Any other value clears the image, so a
            // recycled row shows no stale badge.
            if (item.getIdentity() == 1) {
                identityIcon.setImageResource(R.drawable.txk_grzb);
            } else if (item.getIdentity() == 2) {
                identityIcon.setImageResource(R.drawable.txk_qyzb);
            } else {
                identityIcon.setImageDrawable(null);
            }
            nickname.setText(item.getNickname());

            fansCount.setText(String.valueOf(item.getFans_count()));
            followLayout.setUserInfo(item);
            // A new listener on each bind captures this row's item, so a recycled holder opens the
            // user it now shows.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailActivity.startWithWorkId(v.getContext(), item.getId());
                }
            });
        }


    }

    /**
     * Clearing first makes this a replace. addData then notifies even for a null list, which
     * leaves the adapter empty.
     */
    public void setData(List<BaseUserInfoBean> array) {
        data.clear();
        addData(array);
    }

    /**
     * Takes effect when the footer next binds, for example after the setData call that follows.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

}
