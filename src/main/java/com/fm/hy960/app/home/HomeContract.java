/*
 * Defines the home screen's presenter and view pair: the presenter starts location, builds the tab
 * pages and reports a tab index, and the view receives the built pages.
 */
package com.fm.hy960.app.home;

import cn.ixtatia.base.ui.base.BaseFragment;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.List;

public class HomeContract {
    public interface Presenter extends BasePresenter {

        void startLocation();

        void loadTabs();

      int   getCurrentTabIndex() ;
    }

    public interface View2 extends BaseView {
        void showTabs(List<BaseFragment> list, List<String> titles);
    }
}
