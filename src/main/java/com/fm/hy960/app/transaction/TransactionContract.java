/*
 * Pairs the transaction record screen's view, which replaces or appends record lists, with a
 * presenter that refreshes, pages and reports whether more records remain.
 */
package com.fm.hy960.app.transaction;

import com.fm.hy960.bean.RecordBean;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class TransactionContract {
    public interface RecordView extends BaseView {
        void showData(List<RecordBean> beanList);
        void appendData(List<RecordBean> beanList);
    }

    public interface RecordPresenter extends BasePresenter {
        void refresh();
        void loadMore();
        boolean hasMore();
    }
}
