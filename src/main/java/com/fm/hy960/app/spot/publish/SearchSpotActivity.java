/*
 * Lets the user pick a map spot and returns it as the activity result. A spot can come from three
 * places: a submitted search that fills the tip list, a tapped map point, or a one-shot device fix
 * once location permission is granted. All three go through showPosition, which keeps a single
 * shared marker. Confirm reads that marker, rounds it to five decimals and finishes with a Tip
 * under the "spot" extra. The MapView is built in code, so each lifecycle callback forwards to it
 * by hand.
 */
package com.fm.hy960.app.spot.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.widget.LayoutDecoration;

import log.Logger;
import config.InputtipsConfig;
import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SearchSpotActivity extends HyBaseActivity implements SearchView.OnQueryTextListener, Inputtips.InputtipsListener{

    public SpotSearchAdapter adapter;
    public RecyclerView recyclerView;
    public FrameLayout mapHolder;
    public MapView mapView;
    public AMap aMap;
    public Marker marker;
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Null until permission is granted and startLocation runs; startLocation assigns a new client
     * on each run, and onStop and onDestroy skip their calls while it is still null.
     */
    public AMapLocationClient locationClient = null;

    //声明AMapLocationClientOption对象
    public AMapLocationClientOption locationOption = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_search);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(this::confirmSpot);
        // The field is declared further down with the lifecycle methods, but it is assigned here
        // before any query callback can fire.
        searchView = findViewById(R.id.tv_search);
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);//设置searchview处于展开状态
        searchView.onActionViewExpanded();// 当展开无输入内容的时候，没有关闭的图标
        searchView.setIconifiedByDefault(true);//默认为true在框内，设置false则露在框外
        searchView.setSubmitButtonEnabled(false);//不显示提交按钮
        recyclerView = findViewById(R.id.rv_spot);
        // The list stays hidden until onGetInputtips delivers the first results.
        recyclerView.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new LayoutDecoration(1, this));
        adapter = new SpotSearchAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onSpotSelected);
        mapHolder = findViewById(R.id.v_map_holder);
        AMapOptions options = new AMapOptions().camera(new CameraPosition.Builder()
                .zoom(15)//放大比例
                .bearing(0)//角度
                .tilt(0)//角度
                .build());
        // The view is created in code with a zoom-15, flat camera, so its onCreate must get the
        // saved state here and the later lifecycle calls must be forwarded.
        mapView = new MapView(this, options);
        mapView.onCreate(savedInstanceState);
        mapHolder.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        aMap = mapView.getMap();
        // A map tap moves the marker but leaves the camera where the user put it.
        aMap.setOnMapClickListener(this::onMapClicked);
    }

    /**
     * Does nothing until a marker exists, so confirming before any search, tap or fix keeps the
     * screen open.
     */
    private void confirmSpot(View view) {
        if(marker != null) {
            Tip spot = new Tip();
            // Locale.US fixes the decimal separator to ".", which Double.parseDouble needs; for
            // example 39.9087654 formats to "39.90877" and parses back to 39.90877.
            DecimalFormat df = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
            spot.setPostion(new LatLonPoint(Double.parseDouble(df.format(marker.getPosition().latitude)), Double.parseDouble(df.format(marker.getPosition().longitude))));
            Intent intent = new Intent();
            intent.putExtra("spot", spot);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void onSpotSelected(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        final Tip item = adapter.getItem(i);
        // Tips that carry no point are ignored, so tapping them moves neither the marker nor the
        // camera.
        if (item.getPoint() == null) {
            return;
        }
        showPosition(item.getPoint().getLatitude(), item.getPoint().getLongitude(), true);
    }
    /**
     * SearchView.OnQueryTextListener：搜索框事件之一，当SearchView内容发生改变时触发的回调
     * @param newText 当前搜索框的内容
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Only clearing the text has an effect here: it hides and empties the list; typing alone
        // sends no request, since searches run only on submit.
        if (TextUtils.isEmpty(newText)) {
            if(recyclerView != null) {
                recyclerView.setVisibility(View.GONE);

            }
            if(adapter != null) {
                adapter.setList(null);
            }
        }
        return false;
    }

    /**
     * 按下查询键时（手机键盘的搜索键）触发的回调
     * @param query 搜索框的内容
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if(!TextUtils.isEmpty(query)) {
            // The request is limited by the configured city, and the answer arrives asynchronously
            // in onGetInputtips.
            InputtipsQuery inputquery = new InputtipsQuery(query, InputtipsConfig.city);
            Inputtips inputTips = new Inputtips(getApplicationContext(), inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }else{
            adapter.setList(null);
        }
        // Returning false leaves the default submit handling to SearchView.
        return false;
    }

    private void onMapClicked(LatLng latLng) {
        showPosition(latLng.latitude, latLng.longitude, false);
    }

    private PermissionUtils.FullCallback requestCallback = new PermissionUtils.FullCallback() {
        @Override
        public void onGranted(List<String> list) {
            startLocation();
        }

        @Override
        public void onDenied(List<String> list, List<String> list1) {

        }
    };

    public final void requestLocationPermission() {
        PermissionUtils.permission(PERMISSIONS)
                .callback(requestCallback)
                .request();
    }

    public SearchView searchView;
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each return to the screen can trigger a fresh fix and move the
        // marker again.
        requestLocationPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(locationClient != null) {
            // Stops any fix still running while the screen is not visible.
            locationClient.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if(locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // rCode is not checked, and the list is shown and replaced with whatever tipList holds.
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setList(tipList);
    }

    public class SpotSearchAdapter extends BaseQuickAdapter<Tip, BaseViewHolder> {

        public SpotSearchAdapter() {
            super(R.layout.item_spot_search);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, Tip spot) {
            baseViewHolder.setText(R.id.name, spot.getName());
            baseViewHolder.setText(R.id.address, spot.getAddress());
        }
    }

    public AMapLocationListener locationListener = location -> {
        // A null location is ignored, a failed one is only logged, and a successful one places the
        // marker, centres the camera and stops the client.
        if(null != location){
            //errCode等于0代表定位成功，其他的为定位失败
            if(location.getErrorCode() == 0){
                showPosition(location.getLatitude(), location.getLongitude(), true);
                locationClient.stopLocation();
            }else {
                //定位失败的时候可以使用errcode和errInfo来调试
                Logger.log("location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    };

    public void startLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(HyApplication.getInstance());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);

        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationOption.setOnceLocation(true);
        // Together with the one-shot setting this asks for a single fresh fix instead of a cached
        // position.
        locationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    public final void showPosition(double latitude, double longitude, boolean moveCamera) {
        LatLng latLng = new LatLng(latitude, longitude);
        // Only one marker ever exists: the first call adds it and later calls move it, so
        // confirmSpot always reads the most recent choice.
        if(marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(latLng));
        }else{
            marker.setMarkerOptions(new MarkerOptions().position(latLng));
        }
        if(moveCamera) {
            // The camera goes back to the same zoom 15, tilt 0 and bearing 0 the map opened with.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 0)));
        }
    }
}
