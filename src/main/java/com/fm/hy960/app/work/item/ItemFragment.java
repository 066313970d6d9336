/*
 * Lists a work's items in a pull-to-refresh list with refreshing turned off, paging through the
 * presenter whenever it reports more. initView reads work_id and work_info from the arguments,
 * builds the presenter, registers for play_meta_change bus events and loads the first page.
 * Tapping an item, when the host is a WorkDetailActivity with its detail loaded, queues that
 * single item and opens the player; bus events keep the playing item highlighted.
 */
package com.fm.hy960.app.work.item;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.music.MusicController;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.player.PlayerActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.WorkItemBean;
import com.fm.hy960.data.GlobalDataRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音列表
 */
public class ItemFragment extends BaseHomeListFragment implements ItemListContract.ItemListView, ItemAdapter.OnItemClickListener {
    public ItemListContract.ItemListPresenter presenter;
    public ItemAdapter adapter;
    public boolean workInfo = false;
    /**
     * Stores the id and flag as arguments under the keys initView reads.
     */
    public static ItemFragment newInstance(long work_id,boolean work_info) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putLong("work_id", work_id);
        args.putBoolean("work_info",work_info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        if (null != getArguments()) {
            // The presenter and workInfo are set from the arguments before super.initView, and
            // createAdapter passes workInfo to the adapter.
            presenter = new ItemListPresenter(this, getArguments().getLong("work_id", 0l));
            workInfo = getArguments().getBoolean("work_info",false);
        }
        super.initView();
        BusUtils.register(this);
        pullRefreshLayout.setEnabled(false);
        // Highlights whatever is already playing before the first page arrives.
        checkState(MusicController.getCurrentItem());
        presenter.loadData();
    }


    public boolean toggleSortOrder() {
        // Returns false when there is no presenter.
        return null != presenter && presenter.toggleSortOrder();
    }

    @Override
    public void reload() {
    }

    @Override
    public boolean canLoadMore() {
        return presenter.hasMore();
    }

    @Override
    public void loadMore() {
        presenter.loadData();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // The paging footer is enabled for this list.
        adapter = new ItemAdapter(true,workInfo);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    public void showItems(List<WorkItemBean> items, boolean refresh) {
        if (null != adapter) {
            adapter.setItems(items, refresh);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus before detaching the presenter.
        BusUtils.unregister(this);
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        // Only plays when hosted by WorkDetailActivity with its detail loaded; otherwise the tap
        // is ignored.
        if(getActivity() instanceof WorkDetailActivity && ((WorkDetailActivity)getActivity()).getWorkDetail()!=null){
            // The work detail becomes a MusicBean, the tapped item is applied to it, and that
            // one-element queue starts at index 0; the work is then recorded in history before the
            // player opens.
            MusicBean musicBean = MusicController.workDetailToMusic(((WorkDetailActivity)getActivity()).getWorkDetail());
            List<MusicBean> list = new ArrayList<>();
            list.add(MusicController.applyWorkItem(musicBean,adapter.getItem(position)));
            MusicController.playQueue(0,list);
            GlobalDataRepository.INSTANCE.setHistory(((WorkDetailActivity) getActivity()).getWorkDetail());
            navigateTo(PlayerActivity.class);
        }
    }

    @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkState(MusicBean musicBean) {
        // Only normal-type tracks mark a row; null or any other type clears the highlight with -1.
        if (musicBean!=null && "normal".equals(musicBean.getType())) {
            adapter.setSelectedId(musicBean.getId());
        }else{
            adapter.setSelectedId(-1);
        }
    }
}
