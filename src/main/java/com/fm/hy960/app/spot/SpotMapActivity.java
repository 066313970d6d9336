/*
 * Shows one spot on a map centered on its coordinates with a single marker, and opens route
 * navigation from the device's position to that marker. onCreate reads the spot from the intent
 * and finishes at once if it is missing; otherwise it builds the map view into a holder, adds the
 * marker and starts a one-shot high-accuracy location request. onLocationChanged keeps only
 * successful fixes, and a marker tap does nothing until a fix exists, then launches
 * RouteNaviActivity with the start and end points. The activity forwards its own lifecycle calls
 * to the MapView.
 */
package com.fm.hy960.app.spot;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.spot.SpotColumnItemBean;

import java.util.List;

/**
 * 景点地图页面
 */
public class SpotMapActivity extends HyBaseActivity implements AMap.OnMarkerClickListener, AMapLocationListener {
    /**
     * Requested again on every resume through checkLocationPermission.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public MapView mapView;
    public AMap aMap;

    public Marker marker;
    public TextView titleText;
    public FrameLayout mapHolder;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    /**
     * Last good fix; it stays null until a fix with error code 0 arrives, and navigation is
     * unavailable until then.
     */
    public AMapLocation location;

    public SpotColumnItemBean spot = null;

    /**
     * The spot travels as a Serializable extra under data, which onCreate reads back.
     */
    public static void launch(Context context, SpotColumnItemBean spot) {
        Intent intent = new Intent(context, SpotMapActivity.class);
        intent.putExtra("data", spot);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_map);
        // A missing or null spot ends the activity before any view, map or location client is
        // created.
        if (getIntent() != null && getIntent().hasExtra("data")) {
            spot = (SpotColumnItemBean) getIntent().getSerializableExtra("data");
        }
        if (spot == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        mapHolder = (FrameLayout) findViewById(R.id.v_map_holder);

        titleText.setText(spot.getName());

        // The same point serves as both the camera target and the marker position.
        LatLng position = new LatLng(spot.getLat(), spot.getLon());

        AMapOptions options = new AMapOptions();
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(position).zoom(15).bearing(0).tilt(0).build();
        options.camera(cameraPosition);

        mapView = new MapView(this, options);
        // The MapView is built in code, so its onCreate must be forwarded with the saved state
        // before the map is used.
        mapView.onCreate(savedInstanceState);
        // -1 is MATCH_PARENT for both width and height.
        mapHolder.addView(mapView, new FrameLayout.LayoutParams(-1, -1));

        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        MarkerOptions  markerOptions = new MarkerOptions()
                .position(position)
                .title(spot.getName())
                .snippet("点击进行导航");
        marker = aMap.addMarker(markerOptions);

        startLocation();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // These null checks matter because onCreate can finish before the map and client exist,
        // and onDestroy still runs in that case.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location was already started in onCreate. A grant restarts it while no fix has arrived.
        checkLocationPermission();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Requests both location permissions. On grant it restarts the client only while no fix is
     * stored; denial does nothing, which leaves navigation unavailable.
     */
    public final void checkLocationPermission() {
        PermissionUtils.permission(permissions)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (location == null && locationClient != null) {
                            locationClient.startLocation();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                    }

                })
                .request();
    }

    /**
     * Builds a new client on each call and keeps it in locationClient so that onDestroy can
     * release it and a permission grant can restart it.
     */
    public final void startLocation() {
        locationOption = new AMapLocationClientOption();
        // 使用高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 只定位一次
        locationOption.setOnceLocation(true);

        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Failed fixes are dropped without clearing an earlier good one.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            this.location = aMapLocation;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        navigateToMarker(marker);
        return false;
    }

    public final void navigateToMarker(Marker marker) {
        // Does nothing without a fix. Otherwise gps is passed as false, the stored fix becomes the
        // start and the tapped marker's position becomes the end.
        if (location == null) return;
        Intent intent = new Intent(this, RouteNaviActivity.class);
        intent.putExtra("gps", false);
        intent.putExtra("start", new NaviLatLng(location.getLatitude(), location.getLongitude()));
        intent.putExtra("end", new NaviLatLng(marker.getPosition().latitude, marker.getPosition().longitude));
        startActivity(intent);
    }
}
