package com.fm.hy960.app.search;

import static com.fm.hy960.app.home.Screens.texts;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.fm.hy960.R;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @org.junit.Before
    @org.junit.After
    public void unbind() {
        app.music.MusicController.service = null;
    }

    @Test
    public void hotWordsThenASearchShowsEachGroupAndIsRemembered() {
        TestServer.get();
        GlobalDataRepository.INSTANCE.getSearchWordsList();
        GlobalDataRepository.INSTANCE.cleanSearchWords();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", "home")).setup().get();
        FlowLayout hot = a.findViewById(R.id.fl_search_hot);
        assertTrue(TestServer.waitFor(() -> hot.getChildCount() == 4));
        assertEquals("[三国, 西湖, 相声, 夜游]", texts(hot).toString());

        a.searchInput.setText("三国");
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestServer.waitFor(() -> texts(a.findViewById(R.id.container)).contains("夜听三国")));
        assertTrue(texts(a.findViewById(R.id.container)).containsAll(java.util.Arrays.asList("专辑", "三国演义精讲", "直播")));
        assertEquals("三国", GlobalDataRepository.INSTANCE.getSearchWordsList().get(0).getSearchName());
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        TestServer.get();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(a.getSupportFragmentManager().findFragmentByTag(SearchActivity.searchTag));
    }
}
