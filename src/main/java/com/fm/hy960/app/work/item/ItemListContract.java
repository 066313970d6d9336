package com.fm.hy960.app.work.item;

import com.fm.hy960.bean.WorkItemBean;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class ItemListContract {
    public interface ItemListView extends BaseView {
        void showItems(List<WorkItemBean> items, boolean refresh);
    }

    /**
     * toggleSortOrder flips the order and reloads unless a load is running; the fragment polls
     * hasMore to gate paging, and loadData fetches the next page.
     */
    public interface ItemListPresenter extends BasePresenter {
        boolean toggleSortOrder();
        void loadData();
        boolean hasMore();
    }
}
