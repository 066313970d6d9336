package com.fm.hy960.app.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fm.hy960.R;
import com.fm.hy960.bean.BrowseRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;
import storage.BrowseRecordStore;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void listsTheBrowsedArticlesAndDeletesAllSelected() {
        TestServer.get();
        long me = TestServer.login("13900000041").getUser().getId();
        for (String id : new String[]{"1", "2", "1"}) {
            BrowseRecordBean record = new BrowseRecordBean();
            record.setId(id);
            record.setTitle("文章" + id);
            BrowseRecordStore.getInstance().updateRecord("record" + me, record);
        }
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("文章1", activity.records.get(0).getTitle());

        activity.manageButton.performClick();
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        activity.selectAllIcon.performClick();
        activity.deleteButton.performClick();
        assertEquals(0, activity.adapter.getItemCount());
        assertTrue(BrowseRecordStore.getInstance().getList("record" + me).isEmpty());
    }
}
