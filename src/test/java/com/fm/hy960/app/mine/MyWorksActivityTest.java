package com.fm.hy960.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.gongzuotai.program.AddProgramActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MyWorksActivityTest {

    @Test
    public void listsMyAlbumsAndArticlesAndAddsAnAlbum() {
        TestServer.get();
        TestServer.runClock();
        TestServer.login("13800000002");
        MyWorksActivity activity = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        View albums = activity.fragments.get(0).getView();
        assertTrue(TestServer.waitFor(() -> Screens.texts(albums).contains("三国演义精讲") && Screens.texts(albums).contains("相声集锦")));

        activity.viewPager.setCurrentItem(1, false);
        View articles = activity.fragments.get(1).getView();
        assertTrue(TestServer.waitFor(() -> Screens.texts(articles).contains("一季度消费数据发布") && Screens.texts(articles).contains("小微企业减税政策解读")));
        assertEquals("文章", activity.titleView.getText().toString());
        assertEquals(View.INVISIBLE, activity.addButton.getVisibility());

        activity.viewPager.setCurrentItem(0, false);
        activity.addButton.performClick();
        assertEquals(AddProgramActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
