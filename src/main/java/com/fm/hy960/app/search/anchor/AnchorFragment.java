/*
 * Shows the user tab of search results, backed by an AnchorAdapter built with load-more enabled.
 * The base class's result callbacks either replace or append the adapter's users and switch the
 * empty view on or off. newInstance tags the fragment with the "user" type argument.
 */
package com.fm.hy960.app.search.anchor;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.search.BaseSearchResultFragment;
import com.fm.hy960.bean.AllSearchBean;
import com.fm.hy960.bean.BaseUserInfoBean;

import java.util.List;

public class AnchorFragment extends BaseSearchResultFragment<BaseUserInfoBean> {
	public AnchorAdapter adapter;

	public AnchorFragment() {
		// The title is read from application resources when the fragment is constructed.
		title = HyApplication.getInstance().getString(R.string.search_title_user);
	}

	public static AnchorFragment newInstance() {
		AnchorFragment fragment = new AnchorFragment();
		Bundle args = new Bundle();
		args.putString("type", "user");
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setResults(List<BaseUserInfoBean> list) {
		// Null or empty results show the empty view.
		boolean emptyState = list == null || list.size() == 0;
		showEmptyView(emptyState);
		// adapter stays null until createAdapter has run.
		if (adapter != null) {
			adapter.setNoMore(hasMore);
			adapter.setData(list);
		}
	}

	@Override
	public void appendResults(List<BaseUserInfoBean> list) {
		if (adapter != null) {
			adapter.setNoMore(hasMore);
			adapter.addData(list);
		}

	}

	/**
	 * Hides the empty view and clears the list. adapter is used without a null check here, so
	 * createAdapter must run before this.
	 */
	@Override
	public void showLoading() {
		showEmptyView(false);
		adapter.setData(null);
	}

	@Override
	public RecyclerView.Adapter createAdapter() {
		adapter = new AnchorAdapter(true);
		return adapter;
	}

	@Override
	public void showAllResults(AllSearchBean data) {
	}
}
