/*
 * Checks the applications page of the circle management hub with user 3 signed in. Refusing 阿花
 * removes user 4's row in circle 2, and agreeing to 电台小雨 sets user 5's row to status 1.
 */
package com.fm.hy960.app.circle.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleManageActivityTest extends Screens {
    @Test
    public void refusingAnApplicationRemovesItAndAgreeingAdmits() {
        Screens.login(3L);
        CircleManageActivity screen = Robolectric.buildActivity(CircleManageActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.vp_content)).setCurrentItem(1);
        List<String> shown = Screens.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("阿花") && shown.contains("电台小雨"));

        // Takes fragment 1 of the manager as the applications page, matching ViewPager item 1.
        RecyclerView applies = (RecyclerView) ((View) screen.getSupportFragmentManager().getFragments().get(1).getView()).findViewById(R.id.rv_news);
        // Rows are laid out in the order the names were collected, so whichever name comes first
        // is child 0.
        applies.getChildAt(shown.indexOf("阿花") < shown.indexOf("电台小雨") ? 0 : 1).findViewById(R.id.tv_refuse).performClick();
        assertEquals(0, server.store().count("topic_users", m -> m.getLongValue("topic_id") == 2 && m.getLongValue("user_id") == 4));
        // After the refusal, the remaining applicant is the first row.
        assertEquals("电台小雨", Screens.texts(applies).get(0));
        applies.getChildAt(0).findViewById(R.id.tv_agree).performClick();
        assertEquals(1, server.store().count("topic_users", m -> m.getLongValue("topic_id") == 2 && m.getLongValue("user_id") == 5 && m.getIntValue("status") == 1));
    }
}
