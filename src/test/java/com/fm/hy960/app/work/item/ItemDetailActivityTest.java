package com.fm.hy960.app.work.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {

    @Test
    public void showsTheProgrammeAndStoresALike() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000051").getUser().getId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("work_id", 2L);
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        assertTrue(TestServer.waitFor(() -> "主播阿杰".contentEquals(activity.titleView.getText())));

        int likes = Integer.parseInt(activity.like_count.getText().toString());
        activity.like_count.performClick();
        assertEquals(String.valueOf(likes + 1), activity.like_count.getText().toString());
        assertTrue(TestServer.waitFor(() -> server.store().first("praises", x -> x.getLongValue("user_id") == me
                && "program".equals(x.getString("origin")) && x.getLongValue("origin_id") == 2) != null));
    }
}
