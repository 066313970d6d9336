/*
 * Pairs the view that receives a category list with the presenter that loads it; SortsPresenter
 * feeds both fragments through these interfaces.
 */
package com.fm.hy960.app.home.sorts;

import com.fm.hy960.bean.TabChildBean;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class SortsContract {
    public interface View2 extends BaseView {
        void showSorts(List<TabChildBean> beans);
    }

    public interface Presenter extends BasePresenter {
        void loadSorts();
    }
}
