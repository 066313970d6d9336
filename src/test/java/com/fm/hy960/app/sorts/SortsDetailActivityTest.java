/*
 * Tests the category detail screen, which reads a TabBean from tab_info. A program category lists
 * its works and opens one on tap, while a category of another type closes the screen at once. tab
 * builds that intent and is public so other tests can open the screen the same way.
 */
package com.fm.hy960.app.sorts;

import static com.fm.hy960.app.home.Screens.texts;
import static org.junit.Assert.*;

import android.content.Intent;

import com.fm.hy960.R;
import com.fm.hy960.app.home.finework.FineWorkListFragment;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.TabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SortsDetailActivityTest {
    /**
     * Fills only id, name and type; the bean travels as a Serializable extra, which is how
     * getSerializableExtra reads it back.
     */
    public static Intent tab(long id, String name, String type) {
        TabBean t = new TabBean();
        t.id = id;
        t.name = name;
        t.type = type;
        return new Intent().putExtra("tab_info", t);
    }

    @Test
    public void anAlbumCategoryListsItsAlbumsAndATapOpensOne() {
        TestServer.get();
        TestServer.runClock();
        SortsDetailActivity a = Robolectric.buildActivity(SortsDetailActivity.class, tab(21, "有声书", "program")).setup().get();
        // The list fragment is read from container right after setup, so it is already added while
        // the activity is created.
        FineWorkListFragment f = (FineWorkListFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(TestServer.waitFor(() -> texts(f.recyclerView).containsAll(Arrays.asList("三国演义精讲", "城市故事"))));
        assertTrue(texts(a.findViewById(R.id.tv_title)).contains("有声书"));
        // 相声集锦 belongs to another category and must not be listed.
        assertFalse(texts(f.recyclerView).contains("相声集锦"));

        f.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(WorkDetailActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryOfAnotherTypeClosesTheScreen() {
        TestServer.get();
        // Type ebook is not handled by this screen, so it finishes during setup.
        assertTrue(Robolectric.buildActivity(SortsDetailActivity.class, tab(53, "电子书", "ebook")).setup().get().isFinishing());
    }
}
