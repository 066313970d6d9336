/*
 * Pairs the welcome presenter, which loads config and runs the countdown, with the view that
 * receives the ad, countdown text and navigation request.
 */
package com.fm.hy960.app.welcome;

import com.fm.hy960.bean.AdBean;

public class WelcomeContract {
    public interface Presenter extends mvp.BasePresenter {
        void loadConfig();

        void startCountDown();
    }

    public interface View2 extends mvp.BaseView {

        void onAdLoaded(AdBean ad);

        void showCountDown(String countDownNumber);

        void navigateToMain();
    }
}
