/*
 * Publishes a live-show replay as a programme of one of the user's albums. The replay arrives as a
 * LiveRecordBean extra, and the cover, title and intro are supplied through onActivityResult. The
 * album is chosen from a dialog that lists the user's albums. The first submit, made without a
 * cover, must be refused. The final upload completes asynchronously, so it is verified by polling
 * the stub server's "programs" table for the chosen album id, the replay's audio path and an
 * image.
 */
package com.fm.hy960.app.gongzuotai.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.customservice.CustomerServiceActivityTest;
import com.fm.hy960.bean.LiveRecordBean;
import com.fm.hy960.wky.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    @Test
    public void publishesAReplayAsAProgrammeOfMyAlbum() throws IOException {
        StubServer server = TestServer.get();
        TestServer.login("13800000002");
        LiveRecordBean replay = new LiveRecordBean();
        replay.setName("三国开讲");
        replay.setAudio_address("/files/live/record_1.wav");
        replay.setTime_limit("3600000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class).putExtra("liveBean", replay);
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        activity.findViewById(R.id.upload).performClick();
        // The cover is checked before any other field, so an otherwise empty form reports the
        // missing cover.
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());

        activity.onActivityResult(188, Activity.RESULT_OK, CustomerServiceActivityTest.pickedImage(server));
        assertTrue(TestServer.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        activity.onActivityResult(UploadActivity.REQUEST_TITLE, Activity.RESULT_OK, new Intent().putExtra("edit_text", "三国开讲（回放）"));
        activity.onActivityResult(UploadActivity.REQUEST_INTRO, Activity.RESULT_OK, new Intent().putExtra("edit_text", "直播回放。"));
        AppState.setAppContext(RuntimeEnvironment.getApplication());
        activity.findViewById(R.id.v_zhuanji_bg).performClick(); // my albums, in ProgramListDialog
        RecyclerView albums = ShadowDialog.getLatestDialog().findViewById(R.id.programList);
        // Both of the user's albums must be loaded before the list is laid out, otherwise the rows
        // searched below would not exist.
        assertTrue(TestServer.waitFor(() -> albums.getAdapter().getItemCount() == 2));
        // Measuring and laying out binds the rows so their holders can be looked up.
        albums.measure(0, 0);
        albums.layout(0, 0, 1080, 1920);
        // The test does not rely on the order of the albums, so it searches for the row showing
        // 三国演义精讲. The loop has no bound and depends on that album being among the two rows.
        int row = 0;
        while (!"三国演义精讲".contentEquals(((TextView) albums.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.name)).getText())) row++;
        albums.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertEquals("三国演义精讲", activity.albumText.getText().toString());
        activity.findViewById(R.id.upload).performClick();

        // Polls until the programme appears, then fetches it again for the field checks.
        assertTrue(TestServer.waitFor(() -> server.store().first("programs", x -> "三国开讲（回放）".equals(x.getString("name"))) != null));
        JSONObject program = server.store().first("programs", x -> "三国开讲（回放）".equals(x.getString("name")));
        // 1 is the id of 三国演义精讲, the album picked in the dialog.
        assertEquals(1, program.getLongValue("pro_collection_id"));
        assertEquals("/files/live/record_1.wav", program.getString("audio_address"));
        assertNotNull(program.get("image"));
    }
}
