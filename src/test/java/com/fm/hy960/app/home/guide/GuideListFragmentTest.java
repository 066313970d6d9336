/*
 * Tests how the guide category list uses location. The list stays empty until a GPS fix arrives.
 * It then shows the guides nearest that fix first and leaves out distant ones, and a second fix
 * elsewhere reorders it. Fixes are simulated through Robolectric's LocationManager shadow after
 * the permissions are granted and the GPS provider is enabled.
 */
package com.fm.hy960.app.home.guide;

import static com.fm.hy960.app.home.Screens.texts;
import static org.junit.Assert.*;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fm.hy960.R;
import com.fm.hy960.app.guide.GuideDetailActivity;
import com.fm.hy960.app.sorts.SortsDetailActivity;
import com.fm.hy960.app.sorts.SortsDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GuideListFragmentTest {
    /**
     * Counts the fixes made so far, so each new fix has a later elapsed time than the one before.
     */
    static int fixes;

    /** A fix 10 s after the last one (the screen asks for one at most every 3 s). */
    static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // Elapsed realtime is the fix count times 10 s, in nanoseconds: the first fix is at 10 s
        // and the second at 20 s.
        l.setElapsedRealtimeNanos(++fixes * 10_000_000_000L);
        return l;
    }

    @Test
    public void aGuideCategoryWaitsForAFixAndListsTheNearestFirst() {
        TestServer.get();
        TestServer.runClock();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SortsDetailActivity a = Robolectric.buildActivity(SortsDetailActivity.class, SortsDetailActivityTest.tab(41, "景区", "guide")).setup().get();
        GuideListFragment f = (GuideListFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits until the presenter holds its LocationManager, so the simulated fix below reaches
        // it; the result is deliberately not asserted.
        TestServer.waitFor(() -> ((GuidePresenter) f.presenter).locationManager != null);
        // No fix has arrived yet, so nothing is listed.
        assertEquals(0, f.adapter.getItemCount());

        Shadows.shadowOf(lm).simulateLocation(at(30.242, 120.101));
        assertTrue(TestServer.waitFor(() -> f.adapter.getItemCount() >= 2));
        // At 30.242, 120.101 the nearest guide is 灵隐寺, and 浙江省博物馆 is far enough away to be left
        // out.
        assertEquals("灵隐寺", texts(f.recyclerView.findViewHolderForAdapterPosition(0).itemView).get(0));
        assertTrue(texts(f.recyclerView).contains("西湖十景"));
        assertFalse(texts(f.recyclerView).contains("浙江省博物馆"));

        // A fix at 30.259, 120.148 moves 西湖十景 to the top.
        Shadows.shadowOf(lm).simulateLocation(at(30.259, 120.148));
        assertTrue(TestServer.waitFor(() -> "西湖十景".equals(texts(f.recyclerView.findViewHolderForAdapterPosition(0).itemView).get(0))));
        f.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(GuideDetailActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
