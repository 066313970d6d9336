/*
 * Feeds the follow list into a RecyclerView as one row per user plus an optional trailing
 * load-more footer. The activity pushes data through setData, which clears the stored items and
 * then adds the new ones, and through setHasMore, whose flag the footer reads when bound. Row
 * positions map directly onto items, with the footer at index items.size(); user rows are bound by
 * MoneyHolder, which also opens a user's detail page when the avatar is tapped.
 */
package com.fm.hy960.app.followlist;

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

public class FollowListAdapter extends RecyclerView.Adapter {
    public List<BaseUserInfoBean> items = new ArrayList<>();
    public boolean hasMoreData = false;
    /**
     * Fixed at construction; when false no footer row is ever added.
     */
    public boolean showLoadMore;

    public void setHasMore(boolean hasMore) {
        this.hasMoreData = hasMore;
    }

    public FollowListAdapter(boolean showloadMore) {
        this.showLoadMore = showloadMore;
    }

    public void addData(List<BaseUserInfoBean> datas) {
        if (null != datas) {
            items.addAll(datas);
        }
        // Notifies even when datas is null, so setData(null) still redraws an empty list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, footer included; for example 3 items with the footer
        // enabled give 4 rows, with the footer at position 3.
        if (items.size() == 0) {
            return 0;
        }
        return showLoadMore?items.size() + 1:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // the trailing item shows the load-more footer
        if (showLoadMore && position == items.size()) {
            return 2;
        }
        return 6;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders receive both flags so they can pick their look; user rows are also tagged
        // with their position.
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(showLoadMore, hasMoreData);
        } else if (holder instanceof MoneyHolder) {
            ((MoneyHolder) holder).bind(items.get(position));
            holder.itemView.setTag(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Every type other than 2 inflates a user row, so the 6 from getItemViewType lands here.
        if (type != 2) {
            return new MoneyHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fans_list_item, viewGroup, false));
        } else {
            return new LoadMoreHolder(viewGroup);
        }

    }


    public void setData(List<BaseUserInfoBean> list) {
        items.clear();
        addData(list);
    }


    public class MoneyHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public ImageView identityIcon;
        public TextView nameView;
        public TextView fansCountView;
        public FollowUserLayout followLayout;

        public MoneyHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            fansCountView = itemView.findViewById(R.id.count);
            followLayout = itemView.findViewById(R.id.v_follow);
            identityIcon = itemView.findViewById(R.id.imageWk);
        }

        public void bind(final BaseUserInfoBean baseUserInfoBean) {
            ImageLoader.loadCircleAvatar(avatar, ImageUrlHelper.getFullUrl(baseUserInfoBean.getAvatar()));
            // Only identities 1 and 2 set an icon; any other value clears it.
            if (baseUserInfoBean.getIdentity() == 1) {
                identityIcon.setImageResource(R.drawable.txk_grzb);
            } else if (baseUserInfoBean.getIdentity() == 2) {
                identityIcon.setImageResource(R.drawable.txk_qyzb);
            } else {
                // Holders are recycled, so leaving the drawable untouched would show the previous
                // row's icon.
                identityIcon.setImageDrawable(null);
            }
            nameView.setText(baseUserInfoBean.getNickname());
            fansCountView.setText(String.valueOf(baseUserInfoBean.getFans_count()));
            followLayout.setUserInfo(baseUserInfoBean);
            // A new listener is set on every bind so a recycled holder opens the user it currently
            // shows.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailActivity.startWithWorkId(v.getContext(), baseUserInfoBean.getId());
                }
            });
        }
    }
}
