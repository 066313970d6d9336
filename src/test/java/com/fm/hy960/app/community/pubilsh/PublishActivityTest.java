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
import com.fm.hy960.app.community.CommunityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest extends Screens {
    @Test
    public void aCreatorPostsTextIntoAPickedCircle() {
        Screens.login(2L);
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.newInstance()).commitNow();
        host.findViewById(R.id.iv_add).performClick();
        PublishActivity publish = Screens.started(host, PublishActivity.class);

        publish.findViewById(R.id.tv_circle_name).performClick();
        CircleSelectActivity select = Screens.started(publish, CircleSelectActivity.class);
        assertTrue(Screens.texts(select.getWindow().getDecorView()).contains("读书会"));
        ((RecyclerView) select.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(Screens.texts(publish.findViewById(R.id.tv_circle_name)).contains("读书会"));

        int before = server.store().rows("posts").size();
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals("no text, no photo: nothing is sent", before, server.store().rows("posts").size());

        ((EditText) publish.findViewById(R.id.et_content)).setText("今晚读第二回");
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals(1, server.store().count("posts", p -> "今晚读第二回".equals(p.getString("content")) && p.getLongValue("topic_id") == 1 && p.getLongValue("user_id") == 2));
        assertTrue(publish.isFinishing());
    }
}
