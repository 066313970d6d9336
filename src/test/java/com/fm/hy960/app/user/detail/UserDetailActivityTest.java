package com.fm.hy960.app.user.detail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.followlist.FollowListActivity;
import com.fm.hy960.app.user.content.UserContentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** From my following list to a creator's profile (header, the creator's tabs, the info tab) and on to the full list of their circles. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest extends Screens {
    @Test
    public void aFollowedCreatorsProfileShowsTheCreatorTabs() {
        Screens.login(1L);
        FollowListActivity follows = Robolectric.buildActivity(FollowListActivity.class, new Intent().putExtra("userId", 1)).setup().get();
        List<String> shown = Screens.texts(follows.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("主播阿杰", "城市之声")));

        RecyclerView list = follows.findViewById(R.id.rv_news);
        list.getChildAt(shown.indexOf("主播阿杰") < shown.indexOf("城市之声") ? 0 : 1).findViewById(R.id.image).performClick();
        UserDetailActivity profile = Screens.started(follows, UserDetailActivity.class);
        shown = Screens.texts(profile.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("主播阿杰", "资料", "作品", "文章", "动态", "简介：讲历史的个人主播", "读书会")));

        profile.findViewById(R.id.tv_circle_more).performClick();
        UserContentListActivity circles = Screens.started(profile, UserContentListActivity.class);
        assertTrue(Screens.texts(circles.getWindow().getDecorView()).containsAll(List.of("圈子", "读书会")));
    }
}
