/*
 * Pairs a view that shows a first page of records or appends later pages with a presenter that
 * resets, fetches the next page and reports whether more remain.
 */
package com.fm.hy960.app.gongzuotai.nowmoney;

import com.fm.hy960.bean.RecordBean;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class NowMoneyContract {
    public interface NowMoneyView extends BaseView {
        void showRecords(List<RecordBean> orders);
        void appendRecords(List<RecordBean> orders);
    }

    public interface NowMoneyPresenter extends BasePresenter{
        void reset();
        void requestNextPage();
        boolean hasMore();
    }
}
