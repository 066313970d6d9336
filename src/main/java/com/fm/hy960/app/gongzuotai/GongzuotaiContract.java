/*
 * Pairs the workbench view and presenter: loadAnchorInfo on the presenter delivers its result
 * through showAnchorInfo on the view.
 */
package com.fm.hy960.app.gongzuotai;

import com.fm.hy960.bean.AchorInfoBean;

import mvp.BasePresenter;
import mvp.BaseView;

public class GongzuotaiContract {
    public interface GongzuotaiPresenter extends BasePresenter {
        void loadAnchorInfo();

    }
    public interface GongzuotaiView extends BaseView {
        void showAnchorInfo(AchorInfoBean resultMsg);
    }
}
