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
}
