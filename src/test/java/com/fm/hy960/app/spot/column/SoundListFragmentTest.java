/*
 * Seeds one extra sound without coordinates, opens spot 3's first column and waits for its three
 * sounds. It invokes the adapter's child-click listener with a view carrying the location id, then
 * reads the route page's last params. Finally it binds two rows by hand to compare the route
 * button's visibility with and without a place.
 */
package com.fm.hy960.app.spot.column;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapPageType;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sound's location button opens the drive route page to it. */
@RunWith(RobolectricTestRunner.class)
public class SoundListFragmentTest {

    @Test
    public void locationOpensTheDriveRouteToTheSound() {
        JSONObject inside = new JSONObject();
        inside.put("column_id", 6);
        inside.put("name", "塔内讲解");
        inside.put("status", 1);
        // Inserted before the spot opens, so the sound is part of the list's first load (three
        // rows, not two).
        SpotTestEnv.server().store().insert("spot_items", inside);
        SoundListFragment sounds = SpotTestEnv.openColumn(SpotTestEnv.openSpot(3), 0);
        SpotTestEnv.waitFor(() -> sounds.adapter.getData().size() == 3);

        // A bare view carrying iv_location is enough, since the child-click listener tells buttons
        // apart by view id.
        View location = new View(sounds.getContext());
        location.setId(R.id.iv_location);
        sounds.adapter.getOnItemChildClickListener().onItemChildClick(sounds.adapter, location, 1);
        // AmapNaviPage keeps the last params it was given, so the test reads the route request
        // back.
        AmapNaviParams route = AmapNaviPage.getInstance().last;
        assertEquals("白蛇传", route.end.name);
        assertEquals(30.231, route.end.coordinate.latitude, 1e-9);
        // The request targets the route page, with the end named and placed after sound 1.
        assertEquals(AmapPageType.ROUTE, route.page);

        // A sound without a place shows no location button.
        BaseViewHolder row = sounds.adapter.createViewHolder(sounds.recyclerView, 0);
        sounds.adapter.onBindViewHolder(row, 1);
        // Row 1 has a place, so its route button shows; row 2 has none, so the button is gone.
        assertEquals(View.VISIBLE, row.getView(R.id.v_route).getVisibility());
        sounds.adapter.onBindViewHolder(row, 2);
        assertEquals(View.GONE, row.getView(R.id.v_route).getVisibility());
    }
}
