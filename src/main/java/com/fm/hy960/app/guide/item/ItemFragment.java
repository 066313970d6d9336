/*
 * Hosts a guide's paged item list in the shared list fragment. initView registers for bus events,
 * turns off pull-to-refresh, syncs the row highlight with the current playback item, and starts a
 * presenter for the "work_id" argument on its first page. The base class's canLoadMore and
 * loadMore calls are passed to the presenter, and each page comes back through addItems. Clicking
 * a row turns the host activity's guide and the clicked item into a queued MusicBean and opens the
 * player.
 */
package com.fm.hy960.app.guide.item;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.guide.GuideDetailActivity;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.bean.GuideItemBean;
import com.fm.hy960.bean.MusicBean;

import java.util.List;

import app.music.MusicController;

public class ItemFragment extends BaseHomeListFragment implements ItemContract.ItemView, ItemAdapter.OnItemClickListener {

    private ItemContract.ItemPresenter presenter;
    private ItemAdapter adapter;

    /**
     * The key must match the one initView reads back.
     */
    public static ItemFragment newInstance(long guideId) {
        ItemFragment fragment = new ItemFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("work_id", guideId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void reload() {

    }

    @Override
    public void initView() {
        super.initView();
        BusUtils.register(this);
        pullRefreshLayout.setEnabled(false);
        // Sets the highlight from whatever is already playing. Later changes arrive through the
        // "play_meta_change" bus event.
        checkState(MusicController.getCurrentItem());

        if (getArguments() != null) {
            // A missing id becomes 0, and the presenter's loadNextPage then does nothing.
            presenter = new ItemPresenterImpl(this, getArguments().getLong("work_id", 0));
            presenter.loadNextPage();
        }
    }

    @Override
    public boolean canLoadMore() {
        return presenter.hasMore();
    }

    @Override
    public void loadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void addItems(List<GuideItemBean> items) {
        if (adapter != null) {
            adapter.addData(items);
        }
    }

    /**
     * Only beans of type "guide" highlight a row. Null or any other type clears the selection with
     * -1.
     */
    @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkState(MusicBean bean) {
        if (bean != null && "guide".equals(bean.getType())) {
            adapter.setSelectedId(bean.getId());
        } else {
            adapter.setSelectedId(-1);
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Passing true adds the load-more footer row.
        adapter = new ItemAdapter(true);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onDestroy() {
        BusUtils.unregister(this);
        // Detaching cancels pending requests and clears the view, so a late page does not reach
        // addItems.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        if (getActivity() instanceof GuideDetailActivity) {
            // Only works inside GuideDetailActivity and only once its guide exists. Otherwise the
            // click does nothing.
            if(((GuideDetailActivity) getActivity()).getGuide() == null) {
                return;
            }
            MusicBean bean = MusicController.guideToMusic(((GuideDetailActivity) getActivity()).getGuide());
            MusicController.guideItemToMusic(bean, adapter.getItem(position));
            MusicController.enqueue(bean);
            navigateTo(PlayerActivity.class);
        }
    }
}
