/*
 * Hosts a CommentAdapter inside the base home list layout, but its load hooks do nothing, so the
 * fragment never fetches comments itself and its pull-to-refresh is switched off.
 */
package com.fm.hy960.app.comment;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.app.base.BaseHomeListFragment;

/**
 * @FileName: CommentFragment
 * @Description: 微社区评论列表
 */
public class CommentFragment extends BaseHomeListFragment {

    public static CommentFragment newInstance() {
        return new CommentFragment();
    }

    public CommentAdapter adapter;

    @Override
    public void loadMore() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void initView() {
        super.initView();
        // Pull-to-refresh is disabled after the base setup because reload does nothing.
        pullRefreshLayout.setEnabled(false);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Kept in the public field so rows can be supplied through it.
        adapter = new CommentAdapter();
        return adapter;
    }
}
