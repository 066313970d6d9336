/*
 * Fetches guide pages for one tab at the current coordinates and passes them to the view. refresh
 * restarts at page 1. loadMore requests the next page, and the loading flag blocks overlapping
 * requests. startLocation registers a listener, and each location update stores the coordinates
 * and then refreshes. Every request is held in one CompositeDisposable, and detachView clears it,
 * stops the location updates and drops the view.
 */
package com.fm.hy960.app.home.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.GuideBaseBean;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class GuidePresenter implements GuideContract.Presenter {
    //定位管理器
    public LocationManager locationManager;
    //定位提供者
    public String provider;
    /**
     * Null until setTab is called; loadMore does nothing while it is null.
     */
    public TabBean tab;
    public CompositeDisposable disposables;
    public GuideContract.View2 view;
    /**
     * Number of the last page requested. 0 means none yet, so the first request uses page 1.
     */
    public int page = 0;
    /**
     * True from sending a request until its success or failure callback, or until refresh drops
     * it.
     */
    public boolean loading = false;
    public boolean hasMore = false;
    /**
     * Sent to the request as strings. Both stay "0" until a location update arrives.
     */
    public String latitude = "0";
    public String longitude = "0";

    /**
     * 方法用来监听定位的位置变化，当位置发生变化（满足最短时间或者最短距离的情况下才会收到回调）时，会以Location对象的形式返回最新的位置信息。
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            //具体如何展示，在这里进行处理
            if (location != null) {
                String latitudeAndLongitude = "纬度为：" + location.getLatitude() + "," + "经度为：" + location.getLongitude();
                // The coordinates are stored before the refresh below, so the new request uses
                // them. A null location refreshes with the previous values.
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                LogUtils.e(latitudeAndLongitude);

            }
            //调网络发请求
            refresh();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
//           int status：LocationProvider的状态，可选参数有：OUT_OF_SERVICE（停止服务）、TEMPORARILY_UNAVAILABLE（暂停服务）、AVAILABLE（可用状态）。
//           Bundle Extras：provider的可选信息，因为各provider的状态可选信息也不同，所以这里根据provider的不同来灵活填写。
        }

        @Override
        public void onProviderEnabled(String provider) {
            //此方法用来监听定位提供方可用事件，当某一个定位提供方从不可用状态转为可用状态时会触发此方法，并且以定位提供方的标识String作为参数。
        }

        @Override
        public void onProviderDisabled(String provider) {
//        此方法用来监听定位提供方不可用事件，当某一个定位提供方从可用状态转为不可用状态时会触发此方法，并且以定位提供方的标识String作为参数。
        }
    };


    public GuidePresenter(GuideContract.View2 view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void setTab(TabBean tab) {
        this.tab = tab;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void refresh() {
        if (loading) {
            // The request in flight is superseded by this refresh.
            disposables.clear();
            // loading must be reset as well, or the loadMore call below would return without
            // requesting.
            loading = false;
        }
        // Reset to 0 because loadMore increments before requesting, so the refresh asks for page
        // 1.
        page = 0;
        loadMore();
    }

    @Override
    public void loadMore() {
        // Calls made while a page is in flight are ignored, not queued.
        if (tab == null || loading) {
            return;
        }
        loading = true;
        // page is raised before the reply arrives. After page 2 loads, the next call requests page
        // 3, and a failure brings page back to 2.
        page = page + 1;
        Disposable disposable = ApiDataSource.INSTANCE.getGuideList(tab.getId(), latitude, longitude, page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<GuideBaseBean>>() {
                    @Override
                    public void onFailure(String msg, String code) {
                        // The failed page is rolled back so a retry requests it again. On page 1
                        // the view gets null, which the fragment shows as the empty state. hasMore
                        // stays true so load-more remains available.
                        loading = false;
                        hasMore = true;
                        page = page - 1;
                        if (view != null && page == 0) {
                            view.showData(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseListResponse<GuideBaseBean> response) {
                        if (view != null) {
                            List<GuideBaseBean> data = response.getData();
                            // A full page is taken to be 20 items: 20 items means more may follow,
                            // and 19 ends paging.
                            hasMore = data.size() >= 20;
                            // page still holds the number just requested, so page 1 replaces the
                            // list and later pages append to it.
                            if (page == 1) {
                                view.showData(data);
                            } else {
                                view.showMoreData(data);
                            }
                        }
                        // Cleared even when the view is gone, so later calls can request again.
                        loading = false;
                    }
                });
        // Tracked so refresh and detachView can cancel it. Once the container is disposed, it is
        // not added.
        addDisposable(disposable);
    }

    /**
     * 开始定位
     */
    @SuppressLint("MissingPermission")
    @Override
    public void startLocation() {
        //获取地理位置管理器
        locationManager = (LocationManager) HyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的地理位置提供器
        List<String> providers = locationManager.getProviders(true);
        // Only enabled providers are listed, and GPS is chosen over network.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            provider = LocationManager.NETWORK_PROVIDER;
        }
        // If neither provider is enabled on the first call, nothing is registered and no refresh
        // starts from here. A provider chosen by an earlier call is kept.
        if (provider != null) {

            // Asks for updates at least 3000 ms apart and after at least 1 m of movement, and each
            // update triggers a refresh.
            locationManager.requestLocationUpdates(provider, 3000L, 1.0F, locationListener);
        }
    }

    @Override
    public void detachView() {
        // clear cancels the requests but leaves the container usable, so addDisposable still
        // accepts new ones.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        // The success and failure callbacks check view for null, so replies that arrive after
        // detaching are not shown.
        this.view = null;
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }
}
