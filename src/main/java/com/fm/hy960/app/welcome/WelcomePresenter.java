/*
 * Loads remote config for the welcome screen and runs its skip countdown. loadConfig sends the
 * screen size, stores the home tab list and default playlist in GlobalDataRepository, then hands
 * the screen ad to the view, or null on failure. startCountDown ticks once a second and ends by
 * asking the view to navigate. detachView disposes the countdown and drops the view, and each
 * callback checks the view before touching it.
 */
package com.fm.hy960.app.welcome;

import com.blankj.utilcode.util.ScreenUtils;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.ConfigBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.Flowable;

import rx.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.subscribers.DisposableSubscriber;

import net.ellazo.BaseSubscriber;

import java.util.concurrent.TimeUnit;

public class WelcomePresenter implements WelcomeContract.Presenter {

    public static final int COUNTDOWN_SECONDS = 3;

    public WelcomeContract.View2 view;
    public DisposableSubscriber countDownDisposable = null;

    public WelcomePresenter(WelcomeContract.View2 view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        view = null;
    }

    @Override
    public void loadConfig() {
        ApiDataSource.INSTANCE.getSysConfig(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<ConfigBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<ConfigBean> response) {
                        if (view != null) {
                            GlobalDataRepository.INSTANCE.setHomeTabList(response.getData().getIndexClass());
                            GlobalDataRepository.INSTANCE.setDefaultMusic(response.getData().getDefaultPlaylist());
                            view.onAdLoaded(response.getData().getScreenAd());
                        }
                    }

                    @Override
                    public void onFailure(String desc, String errCode) {
                        if (view != null) {
                            // Passing null still moves the activity forward, because showAdOrEnter
                            // goes straight to the main screen when there is no ad.
                            view.onAdLoaded(null);
                        }
                    }
                });
    }

    @Override
    public void startCountDown() {
        // 每秒一次，共发出 0..COUNTDOWN_SECONDS
        countDownDisposable = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(COUNTDOWN_SECONDS + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Long>() {

                    @Override
                    public void onComplete() {
                        // Runs after the last tick and shows 0 a second time before navigating; it
                        // is skipped once detachView has disposed the countdown or cleared the
                        // view.
                        if (view != null && !countDownDisposable.isDisposed()) {
                            view.showCountDown("0");
                            view.navigateToMain();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (view != null && !countDownDisposable.isDisposed()) {
                            // The label counts down from the tick value: with COUNTDOWN_SECONDS of
                            // 3, ticks 0, 1, 2 and 3 show 3, 2, 1 and 0.
                            view.showCountDown(String.valueOf(COUNTDOWN_SECONDS - aLong));
                        }
                    }
                });
    }
}
