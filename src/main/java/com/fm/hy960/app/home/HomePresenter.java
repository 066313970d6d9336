/*
 * Builds the home tab pages and takes a single location fix for the home screen. loadTabs reads
 * the tab list from GlobalDataRepository, falling back to tabs cached as JSON in preferences, maps
 * each tab's type to a fragment on an io thread and hands the list to the view on the main thread,
 * noting where the guide tab landed. startLocation sets up an AMap client for one battery-saving
 * fix, and the result is written into GlobalDataRepository. detachView cancels pending work,
 * destroys the location client and drops the view.
 */
package com.fm.hy960.app.home;

import android.text.TextUtils;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.home.fc.FcFragment;
import com.fm.hy960.app.home.finework.FineWorkListFragment;
import com.fm.hy960.app.home.guide.SpotFragment;
import com.fm.hy960.app.home.news.NewsFragment;
import com.fm.hy960.app.home.sorts.ListWithSortFragment;
import com.fm.hy960.app.home.sorts.SortsListFragment;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.enums.HomeTabTypeEnum;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter implements HomeContract.Presenter {
    public HomeContract.View2 view;
    /**
     * Holds the loadTabs subscriptions so detachView can cancel them.
     */
    public CompositeDisposable disposables;
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * Position of the guide tab in the built list, or -1 until one is seen; the fragment adds one
     * to get the pager position.
     */
    public int currentTabIndex = -1;

    public HomePresenter(HomeContract.View2 view) {
        this.view = view;

        disposables = new CompositeDisposable();
    }

    @Override
    public void startLocation() {
        // A new client is built on each call; its listener is a static handler, so results touch
        // no presenter state.
        locationClient = new AMapLocationClient(HyApplication.getInstance());
        locationClient.setLocationListener(locationListener);

        locationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        // 获取一次定位结果
        locationOption.setOnceLocation(true);
        // Cache disabled so the single fix is a fresh one rather than a stored position.
        locationOption.setLocationCacheEnable(false);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    @Override
    public void loadTabs() {
        // Flowable.just reads the repository list when loadTabs is called, on the caller's thread;
        // only the mapping below runs on the io thread.
        addDisposable(Flowable.just(GlobalDataRepository.INSTANCE.getHomeTabList())
                .map(new Function<List<TabBean>, List<BaseFragment>>() {
                    @Override
                    public List<BaseFragment> apply(List<TabBean> list) throws Exception {

                        // An empty list falls back to the tab JSON saved in preferences; if that
                        // is empty too, no tabs are built and the view shows only its index page.
                        if (list.size() == 0) {
                            String localTabs = PreferenceLocalDataSource.INSTANCE.getKeyHomeTabs();
                            if (!TextUtils.isEmpty(localTabs)) {
                                list.addAll(JSON.parseArray(localTabs, TabBean.class));
                            }
                        }

                        List<BaseFragment> tablist = new ArrayList<>();
                        // Types are matched against enum constant names, and any other type yields
                        // no page. A program tab splits three ways: a non-zero parentId gives
                        // FineWorkListFragment, otherwise showType 1 gives ListWithSortFragment,
                        // and anything else gives SortsListFragment.
                        for (TabBean bean : list) {
                            if (HomeTabTypeEnum.article.name().equals(bean.getType())) {
                                tablist.add(NewsFragment.newInstance(bean));
                            } else if (HomeTabTypeEnum.live.name().equals(bean.getType())) {
                                tablist.add(ListWithSortFragment.newInstance(bean));
                            } else if (HomeTabTypeEnum.program.name().equals(bean.getType())) {
                                if (bean.getParentId() != 0L) {
                                    tablist.add(FineWorkListFragment.newInstance(bean));
                                } else if (bean.getShowType() == 1) {
                                    tablist.add(ListWithSortFragment.newInstance(bean));
                                } else {
                                    tablist.add(SortsListFragment.newInstance(bean));
                                }
                            } else if (HomeTabTypeEnum.guide.name().equals(bean.getType())) {
                                // Recorded before the add, so it is the guide tab's own position:
                                // tabs article, live, guide give 2. If several guide tabs appear,
                                // the last one wins.
                                currentTabIndex = tablist.size();
                                tablist.add(SpotFragment.newInstance(bean));
                            } else if (HomeTabTypeEnum.wl.name().equals(bean.getType())) {
                                tablist.add(FcFragment.newInstance(bean));
                            }
                        }
                        return tablist;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<BaseFragment>>() {
                    @Override
                    public void onNext(List<BaseFragment> list) {
                        // Titles are passed as null because the view takes them from the
                        // fragments.
                        view.showTabs(list, null);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On any error the view gets null, which its adapter turns into a pager
                        // with only the index page.
                        view.showTabs(null, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public int   getCurrentTabIndex() {
        return  currentTabIndex;
    }

    /**
     * Once the composite is disposed, new subscriptions are no longer tracked; detachView only
     * clears it, so it keeps accepting them.
     */
    public void addDisposable(Disposable disposable) {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    public static void handleLocation(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success; any other code is only logged, and nothing is stored.
            if (amapLocation.getErrorCode() == 0) {
                String cityCode = amapLocation.getAdCode();
                // Every "市" is stripped from the city name before it is stored with the longitude
                // and latitude.
                String cityName = (amapLocation.getCity().replace("市", ""));
                GlobalDataRepository.INSTANCE.setLocationInfo(cityName, amapLocation.getLongitude(), amapLocation.getLatitude());
            } else {
                //定位失败
                Logger.error("location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    public AMapLocationListener locationListener = HomePresenter::handleLocation;

    @Override
    public void detachView() {
        // clear cancels the running subscriptions but leaves the composite usable.
        if (null != disposables && !disposables.isDisposed()) {
            disposables.clear();
        }

        if (locationClient != null) {
            locationClient.onDestroy();
        }
        this.view = null;
    }
}
