/*
 * Tests the point picker. When a location is available the marker starts there; tapping a search
 * suggestion moves it, and so does tapping the map. Confirm then returns a Tip whose point is
 * rounded to five decimals. The location client and the input tips are fed through static setters,
 * which tearDown clears so one test's data cannot leak into the next. The other two tests cover
 * the case with no point at all, and a suggestion without a point followed by a confirm under a
 * locale that writes commas as decimals.
 */
package com.fm.hy960.app.spot.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.fm.hy960.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

/** Picking a spot's point: the current fix first, then a searched tip or a map tap; the point comes back rounded. */
@RunWith(RobolectricTestRunner.class)
public class SearchSpotActivityTest {

    @After
    public void tearDown() {
        // Both setters hold static state that outlives the activity, so they are reset after every
        // test.
        AMapLocationClient.setFix(null);
        Inputtips.setTips(null);
    }

    @Test
    public void searchedTipThenMapTapIsReturned() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        AMapLocationClient.setFix(fix);
        Inputtips.setTips(Arrays.asList(new Tip("断桥残雪", "北山街", new LatLonPoint(30.2595, 120.1517)),
                new Tip("苏堤春晓", "苏堤", new LatLonPoint(30.2480, 120.1420))));
        // Permissions are granted before the activity is built, so the location set above can
        // place the marker during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SearchSpotActivity.PERMISSIONS);
        SearchSpotActivity activity = Robolectric.buildActivity(SearchSpotActivity.class).setup().get();
        // The marker starts at the current location's latitude, 30.25.
        assertEquals(30.25, activity.marker.getPosition().latitude, 1e-9);

        // Submitting "断桥" leaves one of the two prepared tips in the list, because 苏堤春晓 does not
        // contain the query.
        activity.searchView.setQuery("断桥", true);
        assertEquals(1, activity.adapter.getData().size());
        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, activity.recyclerView, 0);
        // Choosing the tip moves the marker to its point, so the longitude becomes 120.1517.
        assertEquals(120.1517, activity.marker.getPosition().longitude, 1e-9);

        // A map tap at 30.2412345678, 120.1398765432 comes back as 30.24123, 120.13988, rounded
        // half-up to five decimals (…765 rounds to …77, then …877 becomes …88).
        activity.aMap.mapClickListener.onMapClick(new LatLng(30.2412345678, 120.1398765432));
        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Tip tip = shadowOf(activity).getResultIntent().getParcelableExtra("spot");
        assertEquals(30.24123, tip.getPoint().getLatitude(), 1e-9);
        assertEquals(120.13988, tip.getPoint().getLongitude(), 1e-9);
    }

    @Test
    public void nothingIsReturnedWithoutAPoint() {
        // No permission is granted and no location is set, so no marker exists and confirm returns
        // RESULT_CANCELED.
        SearchSpotActivity activity = Robolectric.buildActivity(SearchSpotActivity.class).setup().get();
        assertNull(activity.marker);
        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aTipWithoutAPointAndACommaLocaleDoNotCrash() {
        // This tip has no point, so choosing it must leave the marker unset rather than throw.
        Inputtips.setTips(Arrays.asList(new Tip("断桥公交站", "北山街", null)));
        SearchSpotActivity activity = Robolectric.buildActivity(SearchSpotActivity.class).setup().get();
        activity.searchView.setQuery("断桥", true);
        assertEquals(1, activity.adapter.getData().size());
        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, activity.recyclerView, 0);
        assertNull(activity.marker);

        activity.aMap.mapClickListener.onMapClick(new LatLng(30.2412345678, 120.1398765432));
        Locale before = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma. The result below must still be 30.24123, so
        // the rounding must not depend on locale formatting.
        Locale.setDefault(Locale.GERMANY);
        try {
            activity.findViewById(R.id.tv_confirm).performClick();
        } finally {
            // The JVM default locale is shared by every test, so it is restored even if the click
            // throws.
            Locale.setDefault(before);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Tip tip = shadowOf(activity).getResultIntent().getParcelableExtra("spot");
        assertEquals(30.24123, tip.getPoint().getLatitude(), 1e-9);
        assertEquals(120.13988, tip.getPoint().getLongitude(), 1e-9);
    }
}
