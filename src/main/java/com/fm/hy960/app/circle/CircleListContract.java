/*
 * Pairs a view that replaces or extends a list of circles with a presenter that refreshes, pages
 * forward and reports whether another page may exist.
 */
package com.fm.hy960.app.circle;

import com.fm.hy960.bean.BaseCircleBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class CircleListContract {
    public interface CircleListView extends BaseView {
        void showData(List<BaseCircleBean> list);
        void appendData(List<BaseCircleBean> list);
    }

    public interface CircleListPresenter extends BasePresenter {
        void refresh();
        void loadMore();
        boolean hasMore();
    }
}
