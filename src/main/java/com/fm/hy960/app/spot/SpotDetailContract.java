/*
 * Pairs the view and presenter interfaces for a spot detail screen: the presenter loads one spot
 * and toggles its followed state, and the view renders those results.
 */
package com.fm.hy960.app.spot;

import com.fm.hy960.bean.spot.SpotInfoBean;

import mvp.BasePresenter;
import mvp.BaseView;

public class SpotDetailContract {

    public interface SpotDetailView extends BaseView {

        void showSpotInfo(SpotInfoBean spotInfoBean);

        void setFollowed(boolean b);

    }

    public interface SpotDetailPresenter extends BasePresenter {

        void loadDetail();

        void follow();

        void unfollow();

        SpotInfoBean getSpotInfo();

        long getSpotId();

    }

}
