/*
 * Declares a bare view type and a presenter that only exposes a numeric id.
 */
package com.fm.hy960.app.spot;

import mvp.BasePresenter;
import mvp.BaseView;

public class SpotPresenterContract {

    public interface SpotView extends BaseView {

    }

    public interface IdPresenter extends BasePresenter {

        long getId();

    }

}
