/*
 * Runs turn-by-turn driving navigation with the AMap navigation SDK between two points passed in
 * the launching intent. onCreate sets up the navigation view, registers this activity as listener
 * on the shared AMapNavi instance, and calls startNavigation. startNavigation reads the "gps",
 * "start" and "end" extras and asks for a drive route. The SDK then reports the result through
 * onCalculateRouteSuccess, which starts real GPS or emulated guidance. Most listener callbacks are
 * empty and ignore their events. The view's lifecycle calls are forwarded from this activity, and
 * onDestroy stops the navigation and unregisters the listener.
 */
package com.fm.hy960.app.spot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.fm.hy960.R;

import java.util.ArrayList;
import java.util.List;

public class RouteNaviActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {
    /**
     * Read from the "gps" extra, which defaults to false; it picks the guidance mode once the
     * route is ready.
     */
    private boolean gps;
    private AMapNavi navi;
    private AMapNaviView naviView;

    /**
     * The two listener interfaces require these callbacks; the empty ones ignore their events.
     */
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfoArr) {
    }

    public void hideCross() {
    }

    public void hideLaneInfo() {
    }

    public void hideModeCross() {
    }

    public void notifyParallelRoad(int i) {
    }

    public void onArriveDestination() {
    }

    public void onArrivedWayPoint(int i) {
    }

    public void onCalculateRouteFailure(int i) {
    }

    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // Guidance starts on the calculated route: 1 = NaviType.GPS, 2 = NaviType.EMULATOR.
        this.navi.startNavi(this.gps ? 1 : 2);
    }

    public void onCalculateRouteSuccess(int[] iArr) {
    }

    public void onEndEmulatorNavi() {
    }

    public void onGetNavigationText(int i, String str) {
    }

    public void onGetNavigationText(String str) {
    }

    public void onGpsOpenStatus(boolean z) {
    }

    public void onGpsSignalWeak(boolean z) {
    }

    public void onInitNaviSuccess() {
    }

    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    public void onLockMap(boolean z) {
    }

    public void onMapTypeChanged(int i) {
    }

    public boolean onNaviBackClick() {
        return false;
    }

    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    public void onNaviMapMode(int i) {
    }

    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
    }

    public void onNaviSetting() {
    }

    public void onNaviTurnClick() {
    }

    public void onNaviViewLoaded() {
    }

    public void onNaviViewShowMode(int i) {
    }

    public void onNextRoadClick() {
    }

    public void onPlayRing(int i) {
    }

    public void onReCalculateRouteForTrafficJam() {
    }

    public void onReCalculateRouteForYaw() {
    }

    public void onScanViewButtonClick() {
    }

    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfoArr) {
    }

    public void onStartNavi(int i) {
    }

    public void onTrafficStatusUpdate() {
    }

    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
    }

    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfoArr, byte[] bArr, byte[] bArr2) {
    }

    public void showModeCross(AMapModelCross aMapModelCross) {
    }

    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfoArr) {
    }

    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo2, int i) {
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Constant 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.activity_basic_navi);
        this.naviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The navigation view needs the activity's lifecycle calls, including this one with the
        // saved state.
        this.naviView.onCreate(bundle);
        this.naviView.setAMapNaviViewListener(this);
        // AMapNavi.getInstance is a shared instance built from the application context, so this
        // activity must remove itself as listener when destroyed.
        this.navi = AMapNavi.getInstance(getApplicationContext());
        this.navi.addAMapNaviListener(this);
        // Turns on the SDK's built-in voice guidance.
        this.navi.setUseInnerVoice(true, false);
        // Sets the speed used when guidance runs in emulator mode, that is when gps is false.
        this.navi.setEmulatorNaviSpeed(60);
        startNavigation();
    }

    /**
     * Navigation is stopped and the listener removed, so the shared instance no longer calls back
     * into this finished activity.
     */
    public void onDestroy() {
        super.onDestroy();
        this.naviView.onDestroy();
        this.navi.stopNavi();
        this.navi.removeAMapNaviListener(this);
    }

    public void onPause() {
        super.onPause();
        this.naviView.onPause();
    }

    public void onResume() {
        super.onResume();
        this.naviView.onResume();
    }

    /**
     * Only a short toast is shown; the activity stays open.
     */
    public void onInitNaviFailure() {
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancelling navigation from the view closes the screen.
     */
    public void onNaviCancel() {
        finish();
    }

    public final void startNavigation() {
        Intent intent = getIntent();
        // With no intent, no route is asked for and navigation never starts.
        if (intent != null) {
            this.gps = intent.getBooleanExtra("gps", false);
            // Missing "start" or "end" extras are passed on as null points.
            calculateRoute((NaviLatLng) intent.getParcelableExtra("start"), (NaviLatLng) intent.getParcelableExtra("end"));
        }
    }

    public final void calculateRoute(NaviLatLng naviLatLng, NaviLatLng naviLatLng2) {
        int i = 0;
        try {
            // If the strategy conversion throws, the strategy stays 0 and the route is still
            // requested.
            i = this.navi.strategyConvert(true, false, false, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NaviLatLng> arrayList = new ArrayList<>();
        // Kept empty and passed as the waypoint list, so the route runs straight from start to
        // end.
        ArrayList<NaviLatLng> arrayList2 = new ArrayList<>();
        List<NaviLatLng> arrayList3 = new ArrayList<>();
        arrayList.add(naviLatLng);
        arrayList3.add(naviLatLng2);
        this.navi.calculateDriveRoute(arrayList, arrayList3, arrayList2, i);
    }
}
