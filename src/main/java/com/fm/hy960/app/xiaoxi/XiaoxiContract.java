package com.fm.hy960.app.xiaoxi;

import com.fm.hy960.bean.WdMsgBean;

import mvp.BasePresenter;
import mvp.BaseView;

public class XiaoxiContract {

    public interface XiaoxiView extends BaseView {

        void showMsgCounts(WdMsgBean wdMsg);
    }

    public interface XiaoxiPresenterContract extends BasePresenter {
         void loadMsgSize();
    }
}
