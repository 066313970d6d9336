/*
 * Declares the presenter and view pair for the popular-spots screen. The presenter refreshes and
 * reacts to a chosen city, and the view receives one mixed list of row objects.
 */
package com.fm.hy960.app.home.guide;

import com.fm.hy960.bean.spot.CitySection;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseView;

public interface SpotContract {

    interface Presenter extends BasePresenter {
        void refresh();

        void onLocationSelected(CitySection city);
    }

    interface View2 extends BaseView {

        void showData(List<Object> items);
    }
}
