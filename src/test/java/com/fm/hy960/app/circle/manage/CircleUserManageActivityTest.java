/*
 * Signs in user 2, opens circle 1's detail, and follows the manage-members entry on the info tab
 * to CircleUserManageActivity. Member rows are found by name through Screens.texts. Each action is
 * checked in the store's topic_users rows for circle 1: auth 1 after promoting, and no row after
 * removing.
 */
package com.fm.hy960.app.circle.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.circle.CircleDetailActivity;
import com.fm.hy960.bean.BaseCircleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The owner opens "manage members" from the circle's info tab, makes a member a manager and removes another. */
@RunWith(RobolectricTestRunner.class)
public class CircleUserManageActivityTest extends Screens {
    @Test
    public void theOwnerPromotesOneMemberAndRemovesAnother() {
        Screens.login(2L);
        AppCompatActivity from = Screens.host();
        BaseCircleBean circle = new BaseCircleBean();
        circle.setId(1);
        CircleDetailActivity.start(from, circle);
        CircleDetailActivity detail = Screens.started(from, CircleDetailActivity.class);
        ((ViewPager) detail.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Lays the detail screen out so the info page and its v_user_manage entry are measured
        // before the tap.
        Screens.texts(detail.getWindow().getDecorView());
        detail.findViewById(R.id.v_user_manage).performClick();
        CircleUserManageActivity screen = Screens.started(detail, CircleUserManageActivity.class);
        // The list must show both members and both role buttons before any tap.
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).containsAll(java.util.List.of("听友小林", "设为管理员", "阿花", "取消管理员")));

        row(screen, "听友小林").findViewById(R.id.tv_set).performClick();
        assertEquals(1, server.store().count("topic_users", m -> m.getLongValue("topic_id") == 1 && m.getLongValue("user_id") == 1 && m.getIntValue("auth") == 1));
        row(screen, "阿花").findViewById(R.id.tv_remove).performClick();
        assertEquals(0, server.store().count("topic_users", m -> m.getLongValue("topic_id") == 1 && m.getLongValue("user_id") == 4));
    }

    /**
     * Lays the list out, then scans its children in order for one whose texts include the name.
     * The loop has no end condition, so a name that is not shown runs past the children and fails
     * once getChildAt returns null.
     */
    private static View row(CircleUserManageActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.rv_user);
        Screens.texts(list);
        for (int i = 0; ; i++) if (Screens.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
    }
}
