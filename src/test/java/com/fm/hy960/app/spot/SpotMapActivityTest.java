/*
 * Opens SpotMapActivity for one sound parsed from JSON and taps its marker through the map's
 * stored listener. It checks that the route intent carries the fix as start and the sound as end.
 * It then builds RouteNaviActivity from that intent, with and without a navigator route.
 * AMapLocationClient and AMapNavi hold a static fix and route, which tearDown clears after every
 * test.
 */
package com.fm.hy960.app.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;
import com.fm.hy960.bean.spot.SpotColumnItemBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A sound's place on the map; tapping the marker asks for a drive route from the current fix, whose guidance starts once found. */
@RunWith(RobolectricTestRunner.class)
public class SpotMapActivityTest {

    /**
     * Grants the activity's own permission list before setup, so creation goes on as if the user
     * had already allowed them.
     */
    private SpotMapActivity open() {
        SpotColumnItemBean item = JSON.parseObject("{\"id\":1,\"name\":\"西湖概览\",\"lat\":30.259,\"lon\":120.148}", SpotColumnItemBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotMapActivity.class).putExtra("data", item);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SpotMapActivity.permissions);
        return Robolectric.buildActivity(SpotMapActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // Clearing both statics keeps one test's fix or route out of the next. noRouteWithoutAFix
        // relies on there being no fix.
        AMapLocationClient.setFix(null);
        AMapNavi.setRoute(null);
    }

    @Test
    public void markerTapRoutesFromTheFixToTheSound() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        AMapLocationClient.setFix(fix);
        SpotMapActivity activity = open();
        assertEquals("西湖概览", activity.titleText.getText().toString());

        // Calls the listener the map stored with the activity's own marker, as a tap would.
        activity.aMap.markerClickListener.onMarkerClick(activity.marker);
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteNaviActivity.class.getName(), route.getComponent().getClassName());
        NaviLatLng start = route.getParcelableExtra("start");
        NaviLatLng end = route.getParcelableExtra("end");
        // The start is the fix (latitude 30.25) and the end is the sound's own longitude, 120.148,
        // from the parsed item.
        assertEquals(30.25, start.getLatitude(), 1e-9);
        assertEquals(120.148, end.getLongitude(), 1e-9);

        // The route page: guidance (emulated, as "gps" is off) starts only on a route the navigator found.
        AMapNavi navi = AMapNavi.getInstance(activity);
        Robolectric.buildActivity(RouteNaviActivity.class, route).setup().destroy();
        // With no route set, the page is created and destroyed and naviType stays 0.
        assertEquals(0, navi.naviType);
        AMapNavi.setRoute(new AMapCalcRouteResult(0));
        Robolectric.buildActivity(RouteNaviActivity.class, route).setup();
        // Once a route result with code 0 is set, building the page again moves naviType from 0 to
        // 2.
        assertEquals(2, navi.naviType);
    }

    @Test
    public void noRouteWithoutAFix() {
        SpotMapActivity activity = open();
        activity.aMap.markerClickListener.onMarkerClick(activity.marker);
        // With no fix stored, the tap starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
