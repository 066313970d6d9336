/*
 * Tests the 文旅 tab. An FcFragment built from a "wl" TabBean shows three pages: articles, albums
 * and e-books. Tapping the first row of each page opens the matching detail screen. A separate
 * test hosts a single list page of type "ebook" with id 51 and expects the empty view, because the
 * server returns no books for it.
 */
package com.fm.hy960.app.home.fc;

import static com.fm.hy960.app.Screens.texts;
import static org.junit.Assert.*;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.ebook.EbookActivity;
import com.fm.hy960.app.home.Screens;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.TabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class FcFragmentTest {
    /**
     * Builds a tab descriptor by hand, in the form the server's tab list supplies it.
     */
    static TabBean tab(long id, String name, String type) {
        TabBean t = new TabBean();
        t.id = id;
        t.name = name;
        t.type = type;
        return t;
    }

    /** Shows page i and taps its first row; returns the screen the tap starts. */
    static String open(FcFragment f, int i, String... shown) {
        f.viewPager.setCurrentItem(i, false);
        // Page 0 lists articles in rv_news; the other pages use rv_fc.
        RecyclerView list = f.pagerAdapter.fragments.get(i).rootView.findViewById(i == 0 ? R.id.rv_news : R.id.rv_fc);
        // Waits for the given titles to appear, so the first row is bound before it is tapped.
        assertTrue(TestServer.waitFor(() -> texts(list).containsAll(Arrays.asList(shown))));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Shadows.shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theWlTabHasArticleAlbumAndEbookPagesEachOpeningItsItems() {
        TestServer.get();
        TestServer.runClock();
        FcFragment f = FcFragment.newInstance(tab(5, "文旅", "wl"));
        FragmentActivity a = Screens.host(f);
        assertTrue(TestServer.waitFor(() -> f.pagerAdapter.getCount() == 3));
        assertTrue(texts(f.tabLayout).containsAll(Arrays.asList("文旅资讯", "文旅专辑", "电子书")));
        assertEquals(NewsDetailActivity.class.getName(), open(f, 0, "运河文化节开幕", "古镇夜游线路推荐"));
        assertEquals(WorkDetailActivity.class.getName(), open(f, 1, "西湖文旅志", "运河人家"));
        assertEquals(EbookActivity.class.getName(), open(f, 2, "西湖游览手册", "运河文化读本"));
    }

    @Test
    public void anEbookPageWithoutBooksShowsTheEmptyView() {
        TestServer.get();
        TestServer.runClock();
        // Type "ebook" with id 51 selects a list that comes back empty; the name only labels the
        // tab.
        FcListFragment f = FcListFragment.newInstance(tab(51, "文旅资讯", "ebook"));
        Screens.host(f);
        assertTrue(TestServer.waitFor(() -> f.adapter.getEmptyLayout() != null && f.adapter.getEmptyLayout().findViewById(R.id.iv_no_data) != null));
        assertEquals(0, f.adapter.getData().size());
    }
}
