/*
 * Exercises the search screen against the stub server: hot words, a keyword search with grouped
 * results, the remembered history, jumping from a group to its tab, and the community entry that
 * opens on a later tab. Each test starts the shared TestServer and builds SearchActivity with a
 * "type" extra. It then types into searchInput and fires the IME search action, and polls with
 * TestServer.waitFor because results arrive asynchronously. History lives in the
 * GlobalDataRepository singleton, so the tests that read it clear it first.
 */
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
    /**
     * Runs before and after every test because MusicController.service is static and would
     * otherwise carry a bound service from one test into the next.
     */
    @org.junit.Before
    @org.junit.After
    public void unbind() {
        app.music.MusicController.service = null;
    }

    @Test
    public void hotWordsThenASearchShowsEachGroupAndIsRemembered() {
        TestServer.get();
        // The history is read and then cleared so the test starts with no remembered words, and
        // the search below must put 三国 at index 0.
        GlobalDataRepository.INSTANCE.getSearchWordsList();
        GlobalDataRepository.INSTANCE.cleanSearchWords();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", "home")).setup().get();
        FlowLayout hot = a.findViewById(R.id.fl_search_hot);
        // The stub server's data yields four hot words, in the order asserted.
        assertTrue(TestServer.waitFor(() -> hot.getChildCount() == 4));
        assertEquals("[三国, 西湖, 相声, 夜游]", texts(hot).toString());

        a.searchInput.setText("三国");
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result container groups results under headings such as 专辑 and 直播, with the live room
        // 夜听三国 and the album 三国演义精讲 among them.
        assertTrue(TestServer.waitFor(() -> texts(a.findViewById(R.id.container)).contains("夜听三国")));
        assertTrue(texts(a.findViewById(R.id.container)).containsAll(java.util.Arrays.asList("专辑", "三国演义精讲", "直播")));
        // The word just searched is stored first in the history.
        assertEquals("三国", GlobalDataRepository.INSTANCE.getSearchWordsList().get(0).getSearchName());
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        TestServer.get();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no text typed, the search action adds no fragment under searchTag.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(SearchActivity.searchTag));
    }

    @Test
    public void aHistoryWordSearchesAgainAndCleaningEmptiesTheHistory() {
        TestServer.get();
        GlobalDataRepository.INSTANCE.getSearchWordsList();
        GlobalDataRepository.INSTANCE.cleanSearchWords();
        // Saving 西湖 then 相声 makes the history show newest first: [相声, 西湖].
        GlobalDataRepository.INSTANCE.setSearchWords("西湖");
        GlobalDataRepository.INSTANCE.setSearchWords("相声");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", "home")).setup().get();
        android.view.ViewGroup history = a.findViewById(R.id.ll_history);
        assertTrue(TestServer.waitFor(() -> "[相声, 西湖]".equals(texts(history).toString())));

        // Child 1 is 西湖. Searching it again moves it to the front, which is why the history reads
        // [西湖, 相声] after cancel.
        history.getChildAt(1).performClick();
        assertTrue(TestServer.waitFor(() -> texts(a.findViewById(R.id.container)).contains("西湖文旅志")));
        a.findViewById(R.id.tv_cancel).performClick();
        // Cancel leaves the results for the start view, and waiting for iv_clean shows that the
        // history view is back.
        assertTrue(TestServer.waitFor(() -> a.findViewById(R.id.iv_clean) != null));
        assertEquals("[西湖, 相声]", texts(a.findViewById(R.id.ll_history)).toString());
        a.findViewById(R.id.iv_clean).performClick();
        assertTrue(TestServer.waitFor(() -> GlobalDataRepository.INSTANCE.getSearchWordsList().isEmpty()));
        // Once the history is empty, its row is hidden.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.ll_history).getVisibility());
    }

    @Test
    public void aGroupsMoreOpensItsTabWhereALiveResultEntersTheRoomOrAsksForLogin() {
        TestServer.get();
        TestServer.runClock();
        // Logged out first so that the first tap on a live result goes to LoginActivity.
        GlobalDataRepository.INSTANCE.loginOut();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", "home")).setup().get();
        a.searchInput.setText("三国");
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        android.view.View root = a.findViewById(R.id.container);
        assertTrue(TestServer.waitFor(() -> texts(root).contains("夜听三国")));
        // The 直播 heading is found in tab 0's list, and its sibling iv_work_more switches the pager
        // to tab 3, the live tab.
        android.view.View liveHeader = com.fm.hy960.app.sorts.SortsActivityTest.find(a.searchFragment.pagerAdapter.fragments.get(0).recyclerView, "直播");
        ((android.view.View) liveHeader.getParent()).findViewById(R.id.iv_work_more).performClick();
        assertTrue(TestServer.waitFor(() -> a.searchFragment.viewPager.getCurrentItem() == 3));

        com.fm.hy960.app.base.BaseHomeListFragment live = a.searchFragment.pagerAdapter.fragments.get(3);
        assertTrue(TestServer.waitFor(() -> live.recyclerView.getAdapter().getItemCount() > 0 && texts(live.recyclerView).contains("夜听三国")));
        live.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so after login the next started
        // activity is the one from the second tap.
        assertEquals(com.fm.hy960.app.login.LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TestServer.login("13800000001");
        live.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(TestServer.waitFor(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(com.fm.hy960.wky.ui.LiveRoomActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Entering the room also records room id 100001 in AppState.
        assertEquals("100001", com.fm.hy960.wky.AppState.getRoomInfo().getRoomid() + "");
    }

    /** Shows result tab i, waits for text and taps its first row; returns the screen the tap starts. */
    static String tapResult(SearchActivity a, int i, String text) {
        // Selects tab i without animation, then polls that tab's list, since each tab loads on its
        // own.
        a.searchFragment.viewPager.setCurrentItem(i, false);
        androidx.recyclerview.widget.RecyclerView list = a.searchFragment.pagerAdapter.fragments.get(i).recyclerView;
        assertTrue(TestServer.waitFor(() -> texts(list).contains(text)));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each call of tapResult reads
        // only its own tap.
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aCommunitySearchOpensOnCirclesAndEachResultTabOpensItsItems() {
        TestServer.get();
        TestServer.runClock();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", "community")).setup().get();
        a.searchInput.setText("城市");
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestServer.waitFor(() -> a.searchFragment != null && a.searchFragment.viewPager != null));
        // A "community" search opens on tab 4 rather than tab 0; tabs 4, 5 and 2 then open a
        // circle, a user and a work detail.
        assertEquals(4, a.searchFragment.viewPager.getCurrentItem());
        assertEquals("com.fm.hy960.app.circle.CircleDetailActivity", tapResult(a, 4, "城市漫步"));
        assertEquals("com.fm.hy960.app.user.detail.UserDetailActivity", tapResult(a, 5, "城市之声"));
        assertEquals("com.fm.hy960.app.work.WorkDetailActivity", tapResult(a, 2, "城市故事"));
    }
}
