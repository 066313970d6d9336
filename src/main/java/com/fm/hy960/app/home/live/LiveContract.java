/*
 * Pairs the contracts for the live list: the presenter pages through one tab's rooms and joins a
 * room, and the view shows first or later pages and opens the joined room.
 */
package com.fm.hy960.app.home.live;

import com.fm.hy960.bean.LiveBean;
import com.fm.hy960.bean.TabBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class LiveContract {

    public interface Presenter extends BasePresenter {
        void loadMore();

        void refresh();

        boolean isLoading();

        void setTab(TabBean tab);

        boolean hasMore();

        void joinRoom(LiveBean item);
    }

    public interface View2 extends BaseView {
        void showData(List<LiveBean> data);

        void showMoreData(List<LiveBean> data);

        void openRoom();
    }
}
