/*
 * Feeds push messages into `HYGTIntentService` and inspects the notifications it posts. The client
 * id is kept in preferences, an article push posts a notification whose tap intent opens the
 * article with its id, and a mini-program push is routed through the click receiver to the WeChat
 * SDK. A live push posts nothing without a token and, once logged in, posts a notification opening
 * the live room. `PushManager` is initialized before messages are delivered.
 */
package com.fm.hy960.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.fm.hy960.app.Screens;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.ui.LiveRoomActivity;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

/** Push: the client id is kept, a message becomes a notification whose tap opens its target; a live room needs a login. */
@RunWith(RobolectricTestRunner.class)
public class HYGTIntentServiceTest {
    @Test
    public void anArticlePushOpensTheArticle() {
        Context app = RuntimeEnvironment.getApplication();
        HYGTIntentService service = Robolectric.setupService(HYGTIntentService.class);
        // The client id handed over by the push SDK must be stored so it can be read back from
        // preferences.
        service.onReceiveClientId(app, "cid-1");
        assertEquals("cid-1", PreferenceLocalDataSource.INSTANCE.getKeyAppCid());

        // The push SDK is initialized before a message is delivered, as the service expects on a
        // running app.
        PushManager.getInstance().initialize(app);
        service.onReceiveMessageData(app, new GTTransmitMessage("t1", "m1",
                "{\"msg\":\"新文章上线\",\"jump_type\":\"article\",\"jump_content\":\"3\"}".getBytes()));

        // Only the first notification is read; each test starts with a fresh application, so it is
        // the one just posted.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("新文章上线", shadowOf(shown).getContentText().toString());
        // The saved intent behind the notification's `PendingIntent` shows where a tap would go
        // without performing it.
        Intent target = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NewsDetailActivity.class.getName(), target.getComponent().getClassName());
        // `jump_content` "3" arrives as the long extra `id` 3, so the string is parsed to a number
        // on the way.
        assertEquals(3L, target.getLongExtra("id", 0));
    }

    @Test
    public void aMiniProgramPushTapGoesToWeChat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().initialize(app);
        Robolectric.setupService(HYGTIntentService.class).onReceiveMessageData(app, new GTTransmitMessage("t2", "m2",
                "{\"msg\":\"小程序上新\",\"jump_type\":\"miniProgram\",\"jump_content\":\"A1\"}".getBytes()));

        // Sending the intent fires a broadcast, which is only delivered when the main looper is
        // idled below.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // NotificationClickReceiver -> AppRouter.launchMiniProgram -> the WeChat SDK, which finds no WeChat here
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.startsWith("MicroMsg.SDK") && l.msg.startsWith("sendReq")));
    }

    @Test
    public void aLivePushNeedsALoginThenOpensTheRoom() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        HYGTIntentService service = Robolectric.setupService(HYGTIntentService.class);
        byte[] live = "{\"msg\":\"开播了\",\"jump_type\":\"live\",\"jump_content\":\"1\"}".getBytes();
        // Starts the stub server, because the live push asks the server before posting.
        TestServer.get();
        // An empty token means no login, so the live push must post nothing.
        GlobalDataRepository.INSTANCE.setUserToken("");
        service.onReceiveMessageData(app, new GTTransmitMessage("t3", "m3", live));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Screens.login(6L);
        service.onReceiveMessageData(app, new GTTransmitMessage("t4", "m4", live));
        // The notification appears only after the server answers, so the check polls instead of
        // reading at once.
        assertTrue(TestServer.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        Intent room = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The expected `ROOM_ID` "100001" differs from `jump_content` "1", so the room id is not
        // copied from the push payload.
        assertEquals("100001", room.getStringExtra("ROOM_ID"));
    }
}
