/*
 * Opens the system notices from the message centre as user 4 and checks that the welcome notice
 * and a live notice are both listed. It then taps the live notice's content view and checks that
 * the next started activity is the live room. The row to tap is worked out from the order in which
 * the texts were collected, not fixed.
 */
package com.fm.hy960.app.xiaoxi.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.xiaoxi.XiaoxiActivity;
import com.fm.hy960.wky.ui.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** System notices from the message centre; "enter now" on a live notice opens that live room. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest extends Screens {
    @Test
    public void aLiveNoticeEntersTheRoom() {
        Screens.login(4L);
        XiaoxiActivity messages = Robolectric.buildActivity(XiaoxiActivity.class).setup().get();
        messages.findViewById(R.id.xitong_view).performClick();
        SetActivity notices = Screens.started(messages, SetActivity.class);
        List<String> shown = Screens.texts(notices.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("欢迎使用，新版本已上线。") && shown.contains("主播阿杰正在直播：夜听三国立即进入"));

        RecyclerView list = notices.findViewById(R.id.rv_news);
        // Assumes the two notices are the only rows: if the welcome text comes before the live
        // text in the collected texts, the live notice is row 1, otherwise row 0.
        list.getChildAt(shown.indexOf("欢迎使用，新版本已上线。") < shown.indexOf("主播阿杰正在直播：夜听三国立即进入") ? 1 : 0).findViewById(R.id.neirong).performClick();
        assertEquals(LiveRoomActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
    }
}
