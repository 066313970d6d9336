/*
 * Pairs the view and presenter for the paged work list: the presenter refreshes or pages through a
 * tab's works, and the view receives either a first page or an appended page.
 */
package com.fm.hy960.app.home.finework;

import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.WorkBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class FineWorkContract {

    public interface FineWorkView extends BaseView {
        void showRefreshedData(List<WorkBean> list);

        void showMoreData(List<WorkBean> list);
    }

    public interface FineWorkPresenter extends BasePresenter {

        void refresh();

        void loadNextPage();

        boolean hasMore();

        boolean isLoading();

        void setTab(TabBean tabBean);
    }

}
