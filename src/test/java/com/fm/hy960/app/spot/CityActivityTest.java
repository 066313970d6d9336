/*
 * Tests the city chooser, which loads a bundled list grouped under letter headers. Searching
 * filters the list. When the screen is opened with isAdd, a tap on a city returns it as edit_city
 * with RESULT_OK. On the plain path, header rows are ignored and a city row finishes the screen.
 * Loading and searching run asynchronously, so each step waits with SpotTestEnv.waitFor.
 */
package com.fm.hy960.app.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import org.robolectric.RuntimeEnvironment;

import com.fm.hy960.bean.spot.CitySection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing a city from the bundled list, from the new-spot form ("isAdd") and from home. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Test
    public void searchThenTapReturnsTheCityToTheForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class).putExtra("isAdd", true);
        CityActivity activity = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
        SpotTestEnv.waitFor(() -> activity.adapter.getData().size() > 0);
        CitySection first = activity.adapter.getItem(0);
        assertTrue(first.isHeader());
        assertEquals("A", first.getText());
        // CitySection equality on text and header flag lets contains and indexOf find 杭州 by value.
        assertTrue(activity.adapter.getData().contains(new CitySection("杭州", false)));

        activity.searchEdit.setText("州");
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // searching turns false once the filtered list is in place.
        SpotTestEnv.waitFor(() -> !activity.searching);
        for (CitySection section : activity.adapter.getData()) {
            // Every row kept after the search contains 州, headers included.
            assertTrue(section.getText().contains("州"));
        }
        int hangzhou = activity.adapter.getData().indexOf(new CitySection("杭州", false));
        // The listener is called directly with 杭州's index in the filtered data.
        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, activity.recyclerView, hangzhou);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("杭州", shadowOf(activity).getResultIntent().getStringExtra("edit_city"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerRowsAreNotChosenOnTheHomePath() {
        CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
        SpotTestEnv.waitFor(() -> activity.adapter.getData().size() > 0);
        // Position 0 is a header, so nothing happens; position 1 is the first city, and tapping it
        // closes the screen.
        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, activity.recyclerView, 0);
        assertTrue(!activity.isFinishing());
        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, activity.recyclerView, 1);
        assertTrue(activity.isFinishing());
    }
}
