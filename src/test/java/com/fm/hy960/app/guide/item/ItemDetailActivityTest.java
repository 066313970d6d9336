/*
 * Opens a guide item by work id 3 and waits for its name and anchor to appear. It then checks that
 * the WebView placed first in the page container was told to load a URL ending in /h5/pcaitem/3,
 * the same id.
 */
package com.fm.hy960.app.guide.item;

import static com.fm.hy960.app.Screens.texts;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fm.hy960.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {
    @Test
    public void aGuideItemShowsItsNameAnchorAndPage() {
        TestServer.get();
        ItemDetailActivity a = Robolectric.buildActivity(ItemDetailActivity.class, new Intent().putExtra("work_id", 3L)).setup().get();
        assertTrue(TestServer.waitFor(() -> texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("飞来峰", "城市之声"))));
        // The URL check assumes the WebView is the container's first child.
        ViewGroup page = a.findViewById(R.id.rv_news).findViewById(R.id.container);
        assertTrue(Shadows.shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl().endsWith("/h5/pcaitem/3"));
    }
}
