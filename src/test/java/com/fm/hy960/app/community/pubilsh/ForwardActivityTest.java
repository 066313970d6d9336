/*
 * Starts the repost screen for article 6 with its title and a comment. Publishing must be held
 * back until a circle has been picked through the circle picker. The resulting post row must carry
 * the comment, the user and the repost origin.
 */
package com.fm.hy960.app.community.pubilsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.circle.CircleSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Repost an article into a circle with a comment; without a circle nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class ForwardActivityTest extends Screens {
    @Test
    public void anArticleIsRepostedIntoAPickedCircle() {
        Screens.login(3L);
        AppCompatActivity from = Screens.host();
        // The last argument is passed as null. The title given here must appear among the shown
        // texts.
        ForwardActivity.start(from, "article", 6, "古镇夜游线路推荐", null);
        ForwardActivity screen = Screens.started(from, ForwardActivity.class);
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains("古镇夜游线路推荐"));
        ((EditText) screen.findViewById(R.id.et_content)).setText("周末去");
        // Publishing before a circle is chosen must leave the posts table the same size.
        int before = server.store().rows("posts").size();
        screen.findViewById(R.id.tv_publish).performClick();
        assertEquals(before, server.store().rows("posts").size());

        screen.findViewById(R.id.tv_circle_name).performClick();
        CircleSelectActivity select = Screens.started(screen, CircleSelectActivity.class);
        RecyclerView circles = select.findViewById(R.id.rv_list);
        Screens.texts(circles);
        circles.getChildAt(0).performClick();
        // Robolectric does not deliver results between activities by itself. The select screen's
        // result intent is therefore handed back to the repost screen by hand, together with the
        // intent it was started for.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        screen.findViewById(R.id.tv_publish).performClick();
        assertEquals(1, server.store().count("posts", p -> p.getLongValue("user_id") == 3 && "周末去".equals(p.getString("content"))
                && "article".equals(p.getString("repost_origin")) && p.getLongValue("repost_origin_id") == 6));
        assertTrue(screen.isFinishing());
    }
}
