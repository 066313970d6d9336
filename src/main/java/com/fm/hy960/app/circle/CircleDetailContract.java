/*
 * Pairs view callbacks that display a circle and its fetched detail with presenter calls that set
 * the circle and start loading its detail.
 */
package com.fm.hy960.app.circle;

import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.CircleDetailBean;

import mvp.BasePresenter;
import mvp.BaseView;

public class CircleDetailContract {
    public interface CircleDetailView extends BaseView {
        void showDetail(CircleDetailBean detailBean);
        void showCircle(BaseCircleBean bean);
    }

    public interface CircleDetailPresenter extends BasePresenter {
        void setCircleId(long circleId);
        BaseCircleBean getCircle();
        void setCircle(BaseCircleBean item);
        void loadDetail();
    }
}
