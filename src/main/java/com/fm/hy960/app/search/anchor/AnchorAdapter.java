/*
 * Shows user search results as rows in a RecyclerView, with an optional load-more footer placed
 * right after the last user. Each row shows the nickname, profile, fans count and circular avatar,
 * and UserDetailActivity.bindUserClick attaches its click handling. Callers replace the list with
 * setData or extend it with addData, and noMore reaches the footer when that row is next bound.
 */
package com.fm.hy960.app.search.anchor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreHolder;

import com.fm.hy960.R;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BaseUserInfoBean;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class AnchorAdapter extends  RecyclerView.Adapter {
	public List<BaseUserInfoBean> users = new ArrayList<>();
	public boolean noMore = false;
	public boolean loadMoreEnabled;

	public AnchorAdapter(boolean loadMoreEnabled) {
		this.loadMoreEnabled=loadMoreEnabled;
	}

	/**
	 * The list is refreshed even when the input is null.
	 */
	public void addData(List<BaseUserInfoBean> list) {
		if (list != null) {
			users.addAll(list);
		}
		notifyDataSetChanged();
	}


	@Override
	public int getItemViewType(int position) {
		// Type 2 is the footer at index users.size(), and type 9 covers every user row. Example: 5
		// users put the footer at position 5.
		if (loadMoreEnabled && position == users.size()) {
			return 2;
		}
		return 9;
	}

	@Override
	public int getItemCount() {
		// With no users there are no rows at all, so the footer is hidden too.
		if (users.size() == 0) {
			return 0;
		}
		if (loadMoreEnabled) {
			return users.size() + 1;
		}
		return users.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AnchorHolder) {
			((AnchorHolder) holder).bind(users.get(position));
		}else if (holder instanceof LoadMoreHolder){
			((LoadMoreHolder) holder).bind(loadMoreEnabled, noMore);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		// Every type other than 2 builds a user row.
		if (viewType == 2) {
			return new LoadMoreHolder(parent);
		}
		return new AnchorHolder(LayoutInflater.from(context).inflate(R.layout.item_anchor, parent, false));
	}

	public class AnchorHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView info;
		public TextView count;
		public ImageView avatar;

		public AnchorHolder(@NonNull View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.tv_anchor_name);
			info = itemView.findViewById(R.id.tv_anchor_info);
			count = itemView.findViewById(R.id.tv_count);
			avatar = itemView.findViewById(R.id.iv_anchor_image);
		}

		public void bind(BaseUserInfoBean user) {
			name.setText(user.getNickname());
			info.setText(user.getProfile());
			// The fans count is shown as plain decimal text.
			count.setText(String.valueOf(user.getFans_count()));
			ImageLoader.loadCircleAvatar(avatar, ImageUrlHelper.getFullUrl(user.getAvatar()));
			UserDetailActivity.bindUserClick(itemView, user);
		}
	}

	/**
	 * Clears, then lets addData notify, so a null list leaves the view empty.
	 */
	public void setData(List<BaseUserInfoBean> data) {
		users.clear();
		addData(data);
	}

	public void setNoMore(boolean b) {
		this.noMore = b;
	}
}
