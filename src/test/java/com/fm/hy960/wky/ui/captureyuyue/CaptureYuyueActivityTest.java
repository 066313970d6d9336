/*
 * Drives the booking screen of a signed-in user against the shared stub backend, checking each
 * step both on screen and in the server's stored lives record with id 2. Each test grants the
 * camera, audio, storage and phone permissions, logs in, builds the activity, then pumps the main
 * looper until the presenter has loaded roomInfo, because the server's answers arrive
 * asynchronously. The store is shared by every test in the JVM, so the second test snapshots the
 * record and writes it back in finally, leaving it booked for the next test.
 */
package com.fm.hy960.wky.ui.captureyuyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.fm.hy960.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import server.TestServer;

/** 城市之声 (user 3) has a broadcast booked; cancels it, then books another time. */
@RunWith(RobolectricTestRunner.class)
public class CaptureYuyueActivityTest {
    /**
     * Every test gets this same instance, so the store keeps its state from one test to the next.
     */
    private final StubServer server = TestServer.get();

    @Test
    public void aBookingIsCancelledThenBookedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        TestServer.login("13800000003");
        CaptureYuyueActivity a = Robolectric.buildActivity(CaptureYuyueActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> a.presenter.roomInfo != null));
        // A booked record opens with the qxyuyue button shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.qxyuyue).getVisibility());

        a.findViewById(R.id.qxyuyue).performClick();
        assertTrue(TestServer.waitFor(() -> a.findViewById(R.id.yuyue).getVisibility() == View.VISIBLE));
        // Cancelling leaves status 0 in the store; rebooking below expects 2.
        assertEquals(0, server.store().byId("lives", 2).getIntValue("status"));

        a.findViewById(R.id.selectTime).performClick();
        // Confirms the time dialog with its preset choice; the date text it fills in becomes the
        // expected appoint_time.
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        String time = ((TextView) a.findViewById(R.id.date)).getText().toString();
        a.findViewById(R.id.yuyue).performClick();
        assertTrue(TestServer.waitFor(() -> a.findViewById(R.id.qxyuyue).getVisibility() == View.VISIBLE));
        assertEquals(2, server.store().byId("lives", 2).getIntValue("status"));
        // The server must store exactly the string the screen showed.
        assertEquals(time, server.store().byId("lives", 2).getString("appoint_time"));
    }

    @Test
    public void theBookedBroadcastIsEnteredInTheRoomTheServerAssigns() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        TestServer.login("13800000003");
        // The snapshot is taken before the activity exists, so finally can put the record back
        // however the test ends.
        com.alibaba.fastjson.JSONObject booked = (com.alibaba.fastjson.JSONObject) server.store().byId("lives", 2).clone();
        try {
            CaptureYuyueActivity a = Robolectric.buildActivity(CaptureYuyueActivity.class).setup().get();
            assertTrue(TestServer.waitFor(() -> a.presenter.roomInfo != null));
            // The room id starts empty, so the 100002 checked below can only have come from the
            // server when entering.
            assertEquals("", a.presenter.roomInfo.getRoom_id());
            a.findViewById(R.id.comeChatroom).performClick();
            // The next activity starts only after the server answers, hence the wait.
            assertTrue(TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
            android.content.Intent room = shadowOf(a).getNextStartedActivity();
            assertEquals("100002", room.getStringExtra("ROOM_ID"));
            assertEquals("100002", com.fm.hy960.wky.AppState.getRoomInfo().getRoomid());
            // Entering moves status to 1.
            assertEquals(1, server.store().byId("lives", 2).getIntValue("status"));
        } finally {
            // putAll overwrites every snapshotted key, so the record reads as booked again; a key
            // added during the test would stay.
            server.store().byId("lives", 2).putAll(booked);
        }
    }
}
