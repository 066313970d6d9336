/*
 * Tests the spot search screen. A keyword lists the matching spots, and a result set larger than
 * one page loads the rest once the list is scrolled to its end. The paging test seeds 21 spots
 * into the stub server's store and removes them in finally, so later tests see the original data.
 */
package com.fm.hy960.app.search.spot;

import static com.fm.hy960.app.home.Screens.texts;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.fm.hy960.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SearchSpotActivityTest {
    /**
     * Clears the static music service before and after each test so no bound service leaks between
     * tests.
     */
    @org.junit.Before
    @org.junit.After
    public void unbind() {
        app.music.MusicController.service = null;
    }

    @Test
    public void aSpotSearchListsTheMatchingSpots() {
        TestServer.get();
        SearchSpotActivity a = Robolectric.buildActivity(SearchSpotActivity.class, new Intent().putExtra("type", "home")).setup().get();
        a.searchInput.setText("西湖");
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestServer.waitFor(() -> texts(a.findViewById(R.id.container)).contains("西湖风景名胜区。")));
    }

    @Test
    public void moreThanAPageOfSpotsLoadsTheNextPageAtTheBottom() {
        server.StubServer server = TestServer.get();
        TestServer.runClock();
        java.util.List<com.alibaba.fastjson.JSONObject> added = new java.util.ArrayList<>();
        // Twenty-one matches is one more than the 20-row first page, so the first load shows 20
        // and only scrolling can bring in the 21st.
        for (int i = 1; i <= 21; i++)
            added.add(server.store().insert("spots", com.alibaba.fastjson.JSONObject.parseObject("{\"name\":\"古桥" + i + "号\",\"city\":\"宁波\",\"status\":1}")));
        try {
            SearchSpotActivity a = Robolectric.buildActivity(SearchSpotActivity.class, new Intent().putExtra("type", "home")).setup().get();
            a.searchInput.setText("古桥");
            a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The result fragment is added asynchronously, so the test polls for it before
            // casting.
            assertTrue(TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SpotSearchResultFragment));
            SpotSearchResultFragment f = (SpotSearchResultFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue(TestServer.waitFor(() -> f.spotAdapter.getData().size() == 20));
            // Scrolling to position 20, past the last loaded row at 19, asks for the next page,
            // and the size then reaches 21.
            f.recyclerView.scrollToPosition(20);
            assertTrue(TestServer.waitFor(() -> f.spotAdapter.getData().size() == 21));
        } finally {
            // Deletes exactly the rows inserted above, matched by the returned objects, and runs
            // even when an assertion fails.
            server.store().delete("spots", added::contains);
        }
    }
}
