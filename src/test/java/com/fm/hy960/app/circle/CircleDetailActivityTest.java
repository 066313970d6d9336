/*
 * Tests the circle detail screen, opened through CircleDetailActivity.start from a host activity.
 * The first test checks that the circle's name and posts are shown and that tapping tv_apply
 * stores a membership. The second starts from a seeded membership, quits and reapplies, then reads
 * the info tab. Memberships are checked in the store's topic_users table by topic_id, user_id and
 * status.
 */
package com.fm.hy960.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.bean.BaseCircleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleDetailActivityTest extends Screens {
    @Test
    public void showsTheCircleAndItsPostsAndJoinIsStored() {
        Screens.login(4L);
        BaseCircleBean circle = new BaseCircleBean();
        circle.setId(3);
        AppCompatActivity from = Screens.host();
        CircleDetailActivity.start(from, circle);
        CircleDetailActivity screen = Screens.started(from, CircleDetailActivity.class);
        List<String> shown = Screens.texts(screen.getWindow().getDecorView());
        // The list's toString is the failure message, so a missing text shows everything that was
        // visible.
        assertTrue(shown.toString(), shown.contains("城市漫步") && shown.contains("周末去西溪湿地看鸟，推荐！") && shown.contains("转发一篇好文"));

        screen.findViewById(R.id.tv_apply).performClick();
        assertEquals(1, server.store().count("topic_users", m -> m.getLongValue("topic_id") == 3 && m.getLongValue("user_id") == 4 && m.getIntValue("status") == 1));
    }

    @Test
    public void aMemberQuitsAndThenAppliesToACircleUnderReview() {
        // Seeds user 6 as a plain member of circle 2, with auth 0, so the button starts as 已加入.
        server.store().insert("topic_users", new JSONObject().fluentPut("topic_id", 2).fluentPut("user_id", 6).fluentPut("status", 1).fluentPut("auth", 0));
        Screens.login(6L);
        BaseCircleBean circle = new BaseCircleBean();
        circle.setId(2);
        AppCompatActivity from = Screens.host();
        CircleDetailActivity.start(from, circle);
        CircleDetailActivity screen = Screens.started(from, CircleDetailActivity.class);
        Screens.texts(screen.getWindow().getDecorView());
        TextView apply = screen.findViewById(R.id.tv_apply);
        assertEquals("已加入", apply.getText().toString());
        // Quitting deletes the membership row outright instead of changing its status.
        apply.performClick();
        assertEquals(0, server.store().count("topic_users", m -> m.getLongValue("topic_id") == 2 && m.getLongValue("user_id") == 6));
        assertEquals("加入", apply.getText().toString());

        // After these two taps the button reads 已申请 and a row with status 0 exists, so this circle
        // holds the application for review rather than admitting at once.
        apply.performClick();
        apply.performClick();
        assertEquals("已申请", apply.getText().toString());
        assertEquals(1, server.store().count("topic_users", m -> m.getLongValue("topic_id") == 2 && m.getLongValue("user_id") == 6 && m.getIntValue("status") == 0));
        ((ViewPager) screen.findViewById(R.id.vp_content)).setCurrentItem(1);
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).containsAll(List.of("城市之声", "相声爱好者的家。")));
        assertFalse("members are managed by managers only", screen.findViewById(R.id.v_user_manage).isShown());
    }
}
