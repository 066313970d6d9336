/*
 * Loads a city guide page and turns it into a flat list for the view. refresh() picks a city: a
 * section chosen through onLocationSelected() is used once, otherwise the globally stored city. It
 * requests that city's configuration with the stored coordinates and wraps the banner and top
 * lists in holder beans. It then appends the recommend entries and a bottom marker and passes the
 * list to showData(). If the reply holds nothing to show, switchToDefaultCity() stores the default
 * city and runs refresh() again. detachView() drops the view and disposes every tracked request.
 */
package com.fm.hy960.app.home.guide;

import android.text.TextUtils;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.CityBannerBean;
import com.fm.hy960.bean.spot.CityInfoBean;
import com.fm.hy960.bean.spot.CityPageBean;
import com.fm.hy960.bean.spot.CitySection;
import com.fm.hy960.bean.spot.CityTopBean;
import com.fm.hy960.bean.spot.SpotBottomBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.SpotDataSource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import config.InputtipsConfig;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class CityGuidePresenter implements SpotContract.Presenter {
    public CompositeDisposable disposables;
    public SpotContract.View2 view;
    /**
     * One-shot city override that the next refresh() consumes; selecting a section does not start
     * a request by itself.
     */
    public CitySection pendingSection = null;

    public CityGuidePresenter(SpotContract.View2 view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    /**
     * Tracks a subscription only while the container is live, so a request made after detachView()
     * is not added to it.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void onLocationSelected(CitySection item) {
        pendingSection = item;
    }

    @Override
    public void refresh() {
        // cityName is captured by the subscriber below, so onSuccess compares against the city
        // actually requested, not a later selection.
        String cityName = pendingSection != null ? pendingSection.getText() : GlobalDataRepository.INSTANCE.getCity();

        // Cleared before the request so the selection applies to exactly one refresh; later
        // refreshes fall back to the stored city.
        pendingSection = null;

        addDisposable(SpotDataSource.INSTANCE.loadCityConfig(cityName, GlobalDataRepository.INSTANCE.getLongitude(), GlobalDataRepository.INSTANCE.getLatitude())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<CityPageBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<CityPageBean> result) {

                        List<Object> items = new ArrayList<>();

                        // With null data the list stays empty (size 0), which the size check below
                        // also treats as no data.
                        if (result.getData() != null) {
                            CityPageBean cityPageBean = result.getData();

                            if (cityPageBean.getInfo() != null) {
                                CityInfoBean cityInfoBean = cityPageBean.getInfo();
                                // When the server answers for a different city than requested, a
                                // toast is shown without a new request, and the returned data is
                                // still displayed.
                                if (!TextUtils.equals(cityName, cityInfoBean.getName())) {
                                    switchToDefaultCity(false);
                                }
                                // Posted under the "city_info" tag even after a city mismatch, so
                                // listeners get whatever city the server returned.
                                BusUtils.post("city_info", cityInfoBean);
                            }

                            // Banner and top lists are wrapped in one holder bean each, so each
                            // becomes a single list row; empty lists add no row.
                            if (cityPageBean.getBanner() != null && cityPageBean.getBanner().size() > 0) {
                                CityBannerBean bannerBean = new CityBannerBean();
                                bannerBean.setBanner(cityPageBean.getBanner());
                                items.add(bannerBean);
                            }

                            if (cityPageBean.getTop() != null && cityPageBean.getTop().size() > 0) {
                                CityTopBean topBean = new CityTopBean();
                                topBean.setTop(cityPageBean.getTop());
                                items.add(topBean);
                            }

                            // Recommend entries are added one by one as separate rows, after
                            // banner and top.
                            if (cityPageBean.getRecommend() != null) {
                                items.addAll(cityPageBean.getRecommend());
                            }

                            // The bottom marker is always last whenever data was present, which is
                            // why the check below treats a size of 1 as empty.
                            items.add(new SpotBottomBean());
                        }

                        if (view != null) {
                            view.showData(items);
                            // One item or fewer means nothing but the bottom marker, e.g. empty
                            // banner and top and null recommend give [SpotBottomBean]. The
                            // defaultCity check stops a repeat fallback when that city was
                            // requested.
                            if (items.size() <= 1 && !TextUtils.equals(cityName, InputtipsConfig.defaultCity)) {
                                switchToDefaultCity(true);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String serverCode, String message) {
                    }
                }));
    }

    /**
     * With needRefresh true, the stored city becomes the default and refresh() runs again;
     * pendingSection is already null then, so that request uses the default city.
     */
    public final void switchToDefaultCity(boolean needRefresh) {
        view.showToast("暂无当前城市数据，已切换为杭州");
        if (needRefresh) {
            GlobalDataRepository.INSTANCE.setCity(InputtipsConfig.defaultCity);
            refresh();
        }
    }

    @Override
    public void detachView() {
        // The view is nulled first so a reply that arrives while disposal runs skips showData().
        view = null;
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
