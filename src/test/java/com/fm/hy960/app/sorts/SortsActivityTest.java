/*
 * Checks that the categories screen lists categories under their tabs and that tapping a child
 * category opens SortsDetailActivity with its TabBean. find is shared by other tests; it searches
 * the view tree depth first for a TextView whose text equals the target and returns null when none
 * does.
 */
package com.fm.hy960.app.sorts;

import static com.fm.hy960.app.home.Screens.texts;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fm.hy960.bean.TabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SortsActivityTest {
    /**
     * Clears the static music service before and after each test.
     */
    @org.junit.Before
    @org.junit.After
    public void unbind() {
        app.music.MusicController.service = null;
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void allCategoriesByTabAndAChildOpensItsDetail() {
        TestServer.get();
        SortsActivity a = Robolectric.buildActivity(SortsActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // The appearance of 本地 signals that the category data has loaded.
        assertTrue(TestServer.waitFor(() -> find(root, "本地") != null));
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("资讯", "节目", "直播", "财经")));

        ((View) find(root, "财经").getParent()).performClick();
        // The click goes to the TextView's parent, which holds the listener; the started intent
        // carries the tab under tab_info, with id 12 for 财经.
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SortsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, ((TabBean) next.getSerializableExtra("tab_info")).getId());
    }
}
