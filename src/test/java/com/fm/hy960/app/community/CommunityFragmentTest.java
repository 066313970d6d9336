/*
 * Robolectric tests host CommunityFragment in a bare activity, logged in as different seeded
 * users. They check the followed-posts feed, voice playback, paging of the circles tab and its
 * empty page, the new-posts dot, and a pull that interrupts a page load. Several tests insert rows
 * into the test server's store before loading and read rows back afterwards to check what a click
 * stored. Page 0 of the fragment's pager shows posts and page 1 shows circles, which circlesTab
 * opens and renders.
 */
package com.fm.hy960.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.base.BaseHomeListFragment;
import com.fm.hy960.app.search.SearchActivity;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.app.search.circle.CircleListAdapter;
import com.fm.hy960.bean.BaseCircleBean;

import io.reactivex.android.plugins.RxAndroidPlugins;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.audio.AudioPlayer2;
import app.media4.ImageUrlHelper;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest extends Screens {
    @Test
    public void followFeedShowsFollowedPostsAndALikeIsStored() {
        Screens.login(1L);
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.newInstance()).commitNow();
        List<String> shown = Screens.texts(host.getWindow().getDecorView());
        // The shown list is passed as the failure message so that a mismatch prints what was on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("《卖吊票》百听不厌。", "古镇夜游线路推荐", "周末去西溪湿地看鸟，推荐！")));

        RecyclerView feed = host.findViewById(R.id.rv_news);
        // Clicks the praise view of the first row. The store must then hold exactly one praise by
        // user 1 with origin post and origin_id equal to that row's post id, so a duplicate insert
        // also fails.
        feed.getChildAt(0).findViewById(R.id.v_praise).performClick();
        assertEquals(1, server.store().count("praises", p -> p.getLongValue("user_id") == 1 && "post".equals(p.getString("origin"))
                && p.getLongValue("origin_id") == ((CommunityAdapter) feed.getAdapter()).data.get(0).getId()));
    }

    @Test
    public void aPostsVoiceClipPlaysFromTheFeed() {
        Screens.login(1L);
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.newInstance()).commitNow();
        // The result is discarded; the call is made only for its effect before the feed is read.
        Screens.texts(host.getWindow().getDecorView());
        RecyclerView feed = host.findViewById(R.id.rv_news);
        int row = Screens.feedRow(feed, 2);
        String clip = ImageUrlHelper.getFullUrl(((CommunityAdapter) feed.getAdapter()).data.get(row).getAudioAddress().getAudio());
        // Robolectric's media player needs media info registered for a data source before it can
        // play it: here a 12000 ms duration with no preparation delay. The key must match the full
        // URL built through getFullUrl.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(12000, 0));
        View play = feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_play);
        // The first click makes this clip current and playing and selects the button. The second
        // click at 234 pauses it and unselects the button.
        play.performClick();
        Screens.texts(feed);
        assertTrue(AudioPlayer2.getInstance().isCurrent(clip) && AudioPlayer2.getInstance().isPlaying() && play.isSelected());
        play.performClick();
        assertFalse(AudioPlayer2.getInstance().isPlaying() || play.isSelected());
    }

    @Test
    public void theCirclesTabPagesThroughMyCirclesAndOpensOne() {
        // Creates 21 circles that user 5 has joined, one more than the 20 the adapter holds after
        // the first page. The 21st therefore appears only once scrolling asks for a second page.
        for (int i = 1; i <= 21; i++) {
            JSONObject c = server.store().insert("topics", new JSONObject().fluentPut("user_id", 5).fluentPut("name", "书友圈" + i).fluentPut("review", 0));
            server.store().insert("topic_users", new JSONObject().fluentPut("topic_id", c.get("id")).fluentPut("user_id", 5).fluentPut("status", 1).fluentPut("auth", 2));
        }
        Screens.login(5L);
        AppCompatActivity host = Screens.host();
        RecyclerView circles = circlesTab(host).findViewById(R.id.rv_news);
        CircleListAdapter adapter = (CircleListAdapter) circles.getAdapter();
        assertEquals(20, adapter.items.size());
        // Scrolling far past the end reaches the last row, which should trigger loading the next
        // page.
        circles.scrollBy(0, 100000);
        Screens.texts(circles);
        assertTrue(adapter.items.size() > 20 && adapter.items.stream().anyMatch(c -> "书友圈21".equals(c.getName())));
        circles.scrollToPosition(0);
        Screens.texts(circles);
        // Clicking the first row must start an activity whose base_info extra carries that
        // circle's id.
        circles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(adapter.items.get(0).getId(), ((BaseCircleBean) shadowOf(host).getNextStartedActivity().getSerializableExtra("base_info")).getId());
    }

    @Test
    public void noCirclesShowsTheEmptyPage() {
        // User 6 is expected to have no circles, so the tab's view must contain the no-data image.
        Screens.login(6L);
        assertNotNull(circlesTab(Screens.host()).findViewById(R.id.iv_no_data));
    }

    @Test
    public void newFollowedPostsShowADotUntilTheFeedIsShownAndAListenerGetsSearchButNoPublish() {
        Screens.login(4L);
        // Built through a controller rather than Screens.host, so that the host can later be
        // paused and resumed to re-run the new-posts check.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        CommunityFragment community = CommunityFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        Screens.texts(host.getWindow().getDecorView());
        community.viewPager.setCurrentItem(1);
        Screens.texts(host.getWindow().getDecorView());
        // Right after the first load nothing is newer than the last refresh, so the dot on tab 0
        // is hidden.
        assertEquals(View.GONE, community.tabLayout.getMsgView(0).getVisibility());

        // Moving the last refresh time back to an early date makes followed posts count as new, so
        // after pause and resume the dot on tab 0 shows.
        PreferenceLocalDataSource.INSTANCE.setKeyLastRefreshTime("2024-01-01 00:00:00");
        controller.pause().resume();
        Screens.texts(host.getWindow().getDecorView());
        assertEquals(View.VISIBLE, community.tabLayout.getMsgView(0).getVisibility());
        // Showing the posts tab clears the dot again.
        community.viewPager.setCurrentItem(0);
        Screens.texts(host.getWindow().getDecorView());
        assertEquals(View.GONE, community.tabLayout.getMsgView(0).getVisibility());

        // For user 4 the container of the publish button is GONE, while the search button still
        // opens SearchActivity.
        assertEquals(View.GONE, ((View) host.findViewById(R.id.iv_add).getParent()).getVisibility());
        host.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPullWhileAPageLoadsReloadsThePostsAndTheCircles() {
        Screens.login(1L);
        AppCompatActivity host = Screens.host();
        CommunityFragment community = CommunityFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        community.viewPager.setCurrentItem(1);
        Screens.texts(host.getWindow().getDecorView());
        // These rows reach the server after the first load, so they appear only if reload really
        // fetches again.
        server.store().insert("posts", new JSONObject().fluentPut("topic_id", 1).fluentPut("user_id", 1).fluentPut("content", "刚发的一条").fluentPut("images", new JSONArray()));
        JSONObject circle = server.store().insert("topics", new JSONObject().fluentPut("user_id", 5).fluentPut("name", "新书友圈").fluentPut("review", 0));
        server.store().insert("topic_users", new JSONObject().fluentPut("topic_id", circle.get("id")).fluentPut("user_id", 1).fluentPut("status", 1).fluentPut("auth", 2));
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> s); // answers wait for the main thread, as on a device

        // For each tab a next-page load is started and then reload is called while it is still
        // pending. Both the new post and the new circle must show, so a reload may not be dropped
        // because a load is in flight.
        for (BaseHomeListFragment tab : community.fragments) {
            tab.loadMore();
            tab.reload();
        }
        community.viewPager.setCurrentItem(0);
        assertTrue(Screens.texts(host.getWindow().getDecorView()).contains("刚发的一条"));
        community.viewPager.setCurrentItem(1);
        assertTrue(Screens.texts(host.getWindow().getDecorView()).contains("新书友圈"));
    }

    /**
     * Adds a fresh CommunityFragment, switches to page 1 and renders it, then returns the view of
     * fragments[1], the tab whose list is checked as circles.
     */
    private static View circlesTab(AppCompatActivity host) {
        CommunityFragment community = CommunityFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        community.viewPager.setCurrentItem(1);
        Screens.texts(host.getWindow().getDecorView());
        return community.fragments.get(1).getView();
    }
}
