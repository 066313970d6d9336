/*
 * Declares the contract for the live-record list: the view asks the presenter to refresh, load
 * more or report hasMore, and the presenter answers through showRecords for the first page or
 * appendRecords for later pages.
 */
package com.fm.hy960.app.gongzuotai.liveTransaction;

import com.fm.hy960.bean.LiveRecordBean;

import java.util.List;

public class LiveTransactionContract {
    public interface LiveTransactionPresenter extends mvp.BasePresenter {
        void refresh();

        void loadMore();

        boolean hasMore();
    }

    public interface LiveTransactionView extends mvp.BaseView {
        void showRecords(List<LiveRecordBean> data);

        void appendRecords(List<LiveRecordBean> data);
    }
}
