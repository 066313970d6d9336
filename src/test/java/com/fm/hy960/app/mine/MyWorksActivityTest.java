/*
 * Tests the workbench's "my works" entry for user 2. It opens MyWorksActivity from the workbench,
 * checks the album page and its "add album" link, then switches the pager to the article page and
 * checks its texts.
 */
package com.fm.hy960.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.gongzuotai.GongzuotaiActivity;
import com.fm.hy960.app.gongzuotai.program.AddProgramActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Workbench -> my works: my albums (with "add album") and my articles. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksActivityTest extends Screens {
    @Test
    public void myAlbumsAndArticles() {
        Screens.login(2L);
        GongzuotaiActivity workbench = Robolectric.buildActivity(GongzuotaiActivity.class).setup().get();
        workbench.findViewById(R.id.my_zuopin).performClick();
        MyWorksActivity works = Screens.started(workbench, MyWorksActivity.class);
        // Page 0 holds the user's albums; its fragment view is read through the activity's
        // fragments list.
        assertTrue(Screens.texts(works.fragments.get(0).getView()).containsAll(List.of("三国演义精讲", "相声集锦")));
        works.findViewById(R.id.addZj).performClick();
        assertEquals(AddProgramActivity.class.getName(), shadowOf(works).getNextStartedActivity().getComponent().getClassName());

        // The switch to page 1 is followed by a texts pass over the whole window before the second
        // fragment's view is read.
        works.viewPager.setCurrentItem(1);
        Screens.texts(works.getWindow().getDecorView());
        assertTrue(Screens.texts(works.fragments.get(1).getView()).containsAll(List.of("一季度消费数据发布", "小微企业减税政策解读")));
    }
}
