/*
 * Drives SpotGroupActivity through three entry paths against the shared stub server: a push
 * payload whose notification intent opens the screen, an "id" intent flagged as a recommendation
 * list, and an "id" intent sent after a location is stored. Server answers arrive asynchronously,
 * so each test polls with SpotTestEnv.waitFor until the adapter holds enough rows. It then checks
 * the title and which spots come first.
 */
package com.fm.hy960.app.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fm.hy960.R;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.getui.HYGTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A spot group opened by a push (which sends "spot_id"), a nearby group ordered from where the user is, and the "more like this" list. */
@RunWith(RobolectricTestRunner.class)
public class SpotGroupActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so that schedulers, player bindings and listeners left by earlier
        // tests are reset and the app points at the shared server.
        SpotTestEnv.server();
    }

    @Test
    public void groupFromThePushKeyLoads() {
        Context app = RuntimeEnvironment.getApplication();
        // The push SDK is initialized before the service handles the message. The handler then
        // gets a transmit message whose JSON payload jumps to spot group 1.
        PushManager.getInstance().initialize(app);
        Robolectric.setupService(HYGTIntentService.class).onReceiveMessageData(app, new GTTransmitMessage("t2", "m2",
                "{\"msg\":\"杭州精选\",\"jump_type\":\"spotGroup\",\"jump_content\":\"1\"}".getBytes()));
        // The notification posted last is the one this message produced. Its pending intent's
        // saved intent is what a user tap would launch, so the screen is built from exactly that
        // intent.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Intent intent = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        SpotGroupActivity activity = Robolectric.buildActivity(SpotGroupActivity.class, intent).setup().get();
        // The adapter may still be null while the group loads, so the null check comes first to
        // keep the poll from throwing.
        SpotTestEnv.waitFor(() -> activity.adapter != null && activity.adapter.getData().size() == 3);
        assertEquals("精选推荐", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Group 1 puts the adapter in nearby mode even though this test stores no location.
        assertTrue(activity.adapter.isNearby);
        assertEquals("西湖", activity.adapter.getItem(0).getName());
    }

    @Test
    public void recommendListShowsTheOtherSpots() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotGroupActivity.class)
                .putExtra("id", 1L).putExtra("isRecommend", true);
        SpotGroupActivity activity = Robolectric.buildActivity(SpotGroupActivity.class, intent).setup().get();
        SpotTestEnv.waitFor(() -> activity.adapter.getData().size() >= 3);
        assertEquals("雷峰塔", activity.adapter.getItem(0).getName());
    }

    @Test
    public void localGroupListsTheNearestFirst() {
        // The location is stored before the activity starts, so the group loads with a reference
        // point, and the two assertions below pin which spots come first from it.
        GlobalDataRepository.INSTANCE.setLocationInfo("杭州", 120.064, 30.27);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotGroupActivity.class).putExtra("id", 2L);
        SpotGroupActivity activity = Robolectric.buildActivity(SpotGroupActivity.class, intent).setup().get();
        // At least four rows, not exactly four, so extra seeded spots do not break the ordering
        // checks.
        SpotTestEnv.waitFor(() -> activity.adapter != null && activity.adapter.getData().size() >= 4);
        assertEquals("附近景点", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("西溪湿地", activity.adapter.getItem(0).getName());
        assertEquals("灵隐寺", activity.adapter.getItem(1).getName());
    }
}
