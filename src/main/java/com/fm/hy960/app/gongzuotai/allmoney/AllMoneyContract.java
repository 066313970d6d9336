/*
 * Declares the view and presenter pair for the list: the presenter pages data and reports it
 * through showData for the first page or showMoreData for later pages, and hasMore tells the view
 * whether another page may follow.
 */
package com.fm.hy960.app.gongzuotai.allmoney;

import com.fm.hy960.bean.JieSuanDanBean;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class AllMoneyContract {
    public interface View2 extends BaseView {
        void showData(List<JieSuanDanBean> data);

        void showMoreData(List<JieSuanDanBean> data);
    }

    public interface Presenter extends BasePresenter {
        void refresh();

        void loadMore();

        boolean hasMore();
    }
}
