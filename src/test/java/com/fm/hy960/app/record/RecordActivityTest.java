/*
 * Tests the browse-history screen, whose entries live in BrowseRecordStore under "record" plus the
 * user id. One test fills the store directly; the other fills it by opening articles in
 * NewsDetailActivity. Both then use manage mode to select and delete entries.
 */
package com.fm.hy960.app.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fm.hy960.R;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.bean.BrowseRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.music.MusicController;
import server.TestServer;
import storage.BrowseRecordStore;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void listsTheBrowsedArticlesAndDeletesAllSelected() {
        TestServer.get();
        long me = TestServer.login("13900000041").getUser().getId();
        // Article 1 is recorded twice, yet only two rows appear and "文章1" leads, so a repeated id
        // is kept once and moved to the top.
        for (String id : new String[]{"1", "2", "1"}) {
            BrowseRecordBean record = new BrowseRecordBean();
            record.setId(id);
            record.setTitle("文章" + id);
            BrowseRecordStore.getInstance().updateRecord("record" + me, record);
        }
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("文章1", activity.records.get(0).getTitle());

        // The manage button brings up the bottom bar holding select-all and delete.
        activity.manageButton.performClick();
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        activity.selectAllIcon.performClick();
        activity.deleteButton.performClick();
        assertEquals(0, activity.adapter.getItemCount());
        assertTrue(BrowseRecordStore.getInstance().getList("record" + me).isEmpty());
        // Once the list is empty, the container shows the "暂无浏览记录" placeholder.
        assertEquals("暂无浏览记录", ((TextView) activity.container.findViewById(R.id.tv_no_text)).getText().toString());
    }

    @Test
    public void listsTheArticlesReadDeletesOneSelectedAndOpensTheOther() {
        TestServer.get();
        TestServer.login("13900000042");
        for (long id : new long[]{1, 3}) {
            NewsDetailActivity read = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
            assertTrue(TestServer.waitFor(() -> read.presenter.getNewsDetail() != null));
            // Loading an article is enough to record it, so each one is finished afterwards.
            read.finish();
        }
        // Clears the service reference the article screens left behind before the next screen is
        // built.
        MusicController.service = null;
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // Article 3, opened last, is listed first.
        assertEquals("一季度消费数据发布", activity.records.get(0).getTitle());
        assertEquals("西湖景区春季开放时间调整", activity.records.get(1).getTitle());

        activity.manageButton.performClick();
        activity.recordList.measure(0, 0);
        activity.recordList.layout(0, 0, 1080, 1920);
        // In manage mode a row tap selects instead of opening. Deleting then removes article 3 and
        // leaves manage mode, hiding the bar.
        activity.recordList.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.deleteButton.performClick();
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        activity.recordList.measure(0, 0);
        activity.recordList.layout(0, 0, 1080, 1920);
        // Outside manage mode the same tap opens the remaining article, passing 1 as its "id"
        // extra.
        activity.recordList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, opened.getLongExtra("id", 0));
    }
}
