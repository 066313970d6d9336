/*
 * Declares the view and presenter interfaces for the record detail screen: the presenter loads
 * pages and reports whether more exist, and the view receives the first page via showRecords and
 * later pages via appendRecords.
 */
package com.fm.hy960.app.gongzuotai.allmoneydetail;

import com.fm.hy960.bean.RecordBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class AllMoneyDetailContract {
    public interface AllMoneyDetailView extends BaseView {

        void showRecords(List<RecordBean> list);

        void appendRecords(List<RecordBean> list);
    }

    public interface AllMoneyDetailPresenter extends BasePresenter {

        void refresh();

        void loadNextPage();

        boolean hasMore();
    }


}
