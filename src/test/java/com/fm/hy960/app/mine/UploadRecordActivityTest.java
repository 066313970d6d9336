/*
 * Drives the upload screen end to end against the stub server. A logged-in user hands
 * UploadRecordActivity a local clip through the "base_info" extra, and the add button is tapped at
 * each stage to show which missing input blocks it. An album from the picker dialog, a title and a
 * cover image must all be supplied. The test then reads the programme row from the server's store.
 */
package com.fm.hy960.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.customservice.CustomerServiceActivityTest;
import com.fm.hy960.bean.LocalRecordBean;
import com.fm.hy960.widget.dialog.LocalRecordUploadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UploadRecordActivityTest {

    @Test
    public void uploadsARecordingAsAProgrammeIntoOneOfMyAlbums() throws IOException {
        StubServer server = TestServer.get();
        TestServer.login("13800000002");
        // The clip is written as a real file in the cache directory, because the last assertion
        // expects that file to have reached the server.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "talk.aac");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80});
        }
        LocalRecordBean record = new LocalRecordBean();
        record.setPath(clip.getPath());
        // This duration is expected back unchanged in the programme's time_limit.
        record.setDuration(4000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadRecordActivity.class).putExtra("base_info", record);
        UploadRecordActivity activity = Robolectric.buildActivity(UploadRecordActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_add).performClick();
        assertEquals("请选择专辑", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.v_work_bg).performClick();
        // Idling the main looper commits the dialog fragment tagged "select", so the lookup on the
        // next line finds it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView works = ((LocalRecordUploadDialog) activity.getSupportFragmentManager().findFragmentByTag("select")).recyclerView;
        // The album list fills asynchronously, so the test polls until the user's two albums are
        // listed.
        assertTrue(TestServer.waitFor(() -> works.getAdapter().getItemCount() == 2));
        // A fixed measure and layout makes the RecyclerView bind view holders; without it
        // findViewHolderForAdapterPosition returns null.
        works.measure(0, 0);
        works.layout(0, 0, 1080, 1920);
        works.findViewHolderForAdapterPosition(1).itemView.performClick();
        String album = activity.workText.getText().toString();
        activity.findViewById(R.id.tv_add).performClick();
        assertEquals("请填写节目标题", ShadowToast.getTextOfLatestToast());

        // The title and cover results are fed straight into onActivityResult instead of launching
        // the editor and the picker.
        activity.onActivityResult(UploadRecordActivity.REQUEST_EDIT_TITLE, Activity.RESULT_OK, new Intent().putExtra("edit_text", "周末闲谈"));
        activity.onActivityResult(188, Activity.RESULT_OK, CustomerServiceActivityTest.pickedImage(server));
        activity.findViewById(R.id.tv_add).performClick();
        // A finished upload closes the activity, so isFinishing signals completion.
        assertTrue(TestServer.waitFor(activity::isFinishing));
        JSONObject program = server.store().first("programs", x -> "周末闲谈".equals(x.getString("name")));
        // pro_collection_id must point at the works row whose name matched the album picked in the
        // dialog.
        assertEquals(album, server.store().byId("works", program.getLongValue("pro_collection_id")).getString("name"));
        assertEquals(4000, program.getLongValue("time_limit"));
        assertTrue(program.getJSONObject("image").getString("image").startsWith("upload/sns/"));
        assertNotNull(server.store().file(program.getString("audio_address")));
    }
}
