package com.fm.hy960.app.gongzuotai.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.customservice.CustomerServiceActivityTest;
import com.fm.hy960.bean.LiveRecordBean;
import com.fm.hy960.bean.ProGramBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        replay.setTime_limit("3600");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class).putExtra("liveBean", replay);
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        activity.findViewById(R.id.upload).performClick();
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());

        activity.onActivityResult(188, Activity.RESULT_OK, CustomerServiceActivityTest.pickedImage(server));
        assertTrue(TestServer.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        activity.onActivityResult(UploadActivity.REQUEST_TITLE, Activity.RESULT_OK, new Intent().putExtra("edit_text", "三国开讲（回放）"));
        activity.onActivityResult(UploadActivity.REQUEST_INTRO, Activity.RESULT_OK, new Intent().putExtra("edit_text", "直播回放。"));
        ProGramBean album = new ProGramBean();
        album.id = "1";
        album.name = "三国演义精讲";
        activity.getProGram(album);
        activity.findViewById(R.id.upload).performClick();

        assertTrue(TestServer.waitFor(() -> server.store().first("programs", x -> "三国开讲（回放）".equals(x.getString("name"))) != null));
        JSONObject program = server.store().first("programs", x -> "三国开讲（回放）".equals(x.getString("name")));
        assertEquals(1, program.getLongValue("pro_collection_id"));
        assertEquals("/files/live/record_1.wav", program.getString("audio_address"));
        assertNotNull(program.get("image"));
    }
}
