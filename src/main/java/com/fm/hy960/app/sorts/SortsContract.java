/*
 * Declares the contract between a sorts presenter, which loads all tabs, and a view that receives
 * the loaded TabAllBean.
 */
package com.fm.hy960.app.sorts;

import com.fm.hy960.bean.TabAllBean;

import mvp.BasePresenter;
import mvp.BaseView;

public class SortsContract {
    public interface Presenter extends BasePresenter {
        void loadSorts();
    }

    public interface View2 extends BaseView {
        void onSortsLoaded(TabAllBean tabs);
    }
}
