/*
 * Defines the contract between the tabbed page and its presenter: the presenter loads data and
 * delivers the child fragments through setFragments.
 */
package com.fm.hy960.app.home.fc;

import cn.ixtatia.base.ui.base.BaseFragment;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

/**
 * 描述：FcFragment 与其 Presenter 之间的接口
 */
public class FcContract {
    public interface View2 extends BaseView {

        void setFragments(List<BaseFragment> fragments);

    }

    public interface Presenter extends BasePresenter {
        void loadData();
    }
}
