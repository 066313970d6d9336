/*
 * Declares the guide list's presenter and view pair. The presenter pages data by tab and location,
 * and the view receives either a first page through showData or an appended page through
 * showMoreData.
 */
package com.fm.hy960.app.home.guide;

import com.fm.hy960.bean.GuideBaseBean;
import com.fm.hy960.bean.TabBean;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public class GuideContract {
    public interface Presenter extends BasePresenter {
        void refresh();
        void loadMore();
        void setTab(TabBean tab);
        boolean hasMore();
        void startLocation();
    }

    public interface View2 extends BaseView {
        void showData(List<GuideBaseBean> guide);
        void showMoreData(List<GuideBaseBean> guide);
    }
}
