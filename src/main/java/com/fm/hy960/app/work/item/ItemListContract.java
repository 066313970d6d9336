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
     * The fragment polls isLoading and hasMore to gate paging, and loadData fetches the next page.
     */
    public interface ItemListPresenter extends BasePresenter {
        boolean isLoading();
        void loadData();
        boolean hasMore();
    }
}
