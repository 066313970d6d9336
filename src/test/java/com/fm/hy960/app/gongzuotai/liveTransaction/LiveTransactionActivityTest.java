package com.fm.hy960.app.gongzuotai.liveTransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fm.hy960.R;
import com.fm.hy960.app.gongzuotai.upload.UploadActivity;
import com.fm.hy960.bean.LiveRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTransactionActivityTest {

    @Test
    public void listsMyReplaysAndOpensOneForPublishing() {
        TestServer.get();
        TestServer.login("13800000002");
        LiveTransactionActivity activity = Robolectric.buildActivity(LiveTransactionActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> activity.adapter.getItemCount() >= 2));
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        android.view.View row = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
        assertTrue(title, title.startsWith("【直播回放】"));

        row.findViewById(R.id.upload).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(title, "【直播回放】" + ((LiveRecordBean) upload.getSerializableExtra("liveBean")).getName());
    }
}
