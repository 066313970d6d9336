/*
 * Walks an anchor's go-live flow against the stub server. The start screen loads the anchor's
 * room, takes a cover image through the activity result, and on start writes the live's name,
 * image and status, then opens the live room as the anchor. A follower who signs in afterwards
 * finds the start notice among her system notices and enters the same room from it as a listener.
 * The live row with id 1 is shared with other tests, so it is snapshotted and restored. A second
 * test checks that an empty title stops everything before any screen starts.
 */
package com.fm.hy960.wky.ui.capturestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.xiaoxi.set.SetActivity;
import com.fm.hy960.wky.ui.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import server.TestServer;

/** The anchor 阿杰 (user 2) goes live now from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class CaptureStartActivityTest {
    private final StubServer server = TestServer.get();

    @Test
    public void startingNowCreatesTheRoomOnTheServerAndOpensIt() throws java.io.IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        TestServer.login("13800000002");
        // Clones the row before the test changes it, so putAll in finally can write its earlier
        // values back.
        com.alibaba.fastjson.JSONObject onAir = (com.alibaba.fastjson.JSONObject) server.store().byId("lives", 1).clone();
        try {
            startNow();
        } finally {
            server.store().byId("lives", 1).putAll(onAir); // the room as the other tests know it
        }
    }

    private void startNow() throws java.io.IOException {
        CaptureStartActivity a = Robolectric.buildActivity(CaptureStartActivity.class).setup().get();
        // Waits until the presenter has loaded the room info before acting on the screen.
        assertTrue(TestServer.waitFor(() -> a.presenter.roomInfo != null));
        a.onActivityResult(188, android.app.Activity.RESULT_OK, com.fm.hy960.app.customservice.CustomerServiceActivityTest.pickedImage(server));
        assertTrue(TestServer.waitFor(() -> "上传成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        String cover = a.presenter.coverUrl;
        // The uploaded cover's path, as kept by the presenter, must point at a file in the stub
        // store.
        assertTrue(cover, cover.startsWith("upload/user/") && server.store().file(cover) != null);
        ((EditText) a.findViewById(R.id.biaoti)).setText("赤壁夜谈");
        ((EditText) a.findViewById(R.id.huati)).setText("火烧连营");
        ((android.widget.CompoundButton) a.findViewById(R.id.tongzhi)).setChecked(true); // 开播通知
        a.findViewById(R.id.kaibo).performClick();

        // The room is written on the server before the live room starts, so the test first waits
        // for an intent to appear and only then takes it.
        assertTrue(TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent room = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertFalse(room.getBooleanExtra("is_audience", true));
        assertEquals("100001", room.getStringExtra("ROOM_ID"));
        assertEquals("赤壁夜谈", server.store().byId("lives", 1).getString("name"));
        // The stored image contains the cover path rather than being exactly equal to it.
        assertTrue(server.store().byId("lives", 1).getString("image").contains(cover));
        assertEquals(1, server.store().byId("lives", 1).getIntValue("status"));

        TestServer.login("13800000004"); // 阿花 follows 阿杰: the notice is in her system notices, and she enters from it
        SetActivity notices = Robolectric.buildActivity(SetActivity.class).setup().get();
        String notice = "主播阿杰正在直播：赤壁夜谈立即进入";
        assertTrue(TestServer.waitFor(() -> Screens.texts(notices.getWindow().getDecorView()).contains(notice)));
        // The first child of the notice list is the newest notice, and tapping its text enters the
        // room.
        TextView newest = ((RecyclerView) notices.findViewById(R.id.rv_news)).getChildAt(0).findViewById(R.id.neirong);
        assertEquals(notice, newest.getText().toString());
        newest.performClick();
        assertTrue(TestServer.waitFor(() -> shadowOf(notices).peekNextStartedActivity() != null));
        Intent entered = shadowOf(notices).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), entered.getComponent().getClassName());
        assertTrue(entered.getBooleanExtra("is_audience", false));
        assertEquals("100001", entered.getStringExtra("ROOM_ID"));
    }

    @Test
    public void withoutATitleNothingIsCreated() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        TestServer.login("13800000002");
        CaptureStartActivity a = Robolectric.buildActivity(CaptureStartActivity.class).setup().get();
        // Waits for the room info to load, then clears the title field.
        assertTrue(TestServer.waitFor(() -> a.presenter.roomInfo != null));
        ((EditText) a.findViewById(R.id.biaoti)).setText("");
        a.findViewById(R.id.kaibo).performClick();
        assertEquals("请填写直播间名称", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Besides the toast, no started activity is recorded.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
