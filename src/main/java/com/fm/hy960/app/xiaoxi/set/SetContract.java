/*
 * Defines the contract between the message-list screens and SetPresenter. The view receives first
 * pages, next pages and a live-room-entered signal. The presenter loads pages by origin, reports
 * whether more exist, refreshes and joins a room.
 */
package com.fm.hy960.app.xiaoxi.set;

import com.fm.hy960.bean.WdMsgListBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class SetContract {
    public interface View2 extends BaseView {

        void showFirstPage(List<WdMsgListBean> data);
        void showNextPage(List<WdMsgListBean> data);

        void onLiveEnter();

    }

    public interface Presenter extends BasePresenter {
        void loadPage(String from );

        boolean hasMore();

        void refresh(String origin);
        void joinRoom(String roomId);
    }

}
