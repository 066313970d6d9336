/*
 * Exercises the article detail screen against one shared stub server. Each test opens
 * NewsDetailActivity by its "id" extra through open(), which blocks until the presenter has loaded
 * the article. The tests then drive likes, comments, the comments tab, the article audio, the
 * share sheet and the in-page image viewer. They check the result both on screen and in the
 * store's praises, comments, reports and articles tables.
 */
package com.fm.hy960.app.news;

import static com.fm.hy960.app.home.Screens.texts;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.fm.hy960.R;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.CommentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.StubServer;
import server.TestServer;
import storage.BrowseRecordStore;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    /**
     * All tests query this one server instance after their actions.
     */
    final StubServer server = TestServer.get();

    /** The screen bound the music service of this test's application: later tests get their own. */
    @org.junit.Before
    @org.junit.After
    public void unbind() {
        app.music.MusicController.service = null;
    }

    NewsDetailActivity open(long id) {
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        // The article loads asynchronously, so callers only get the activity once getNewsDetail()
        // is non-null.
        assertTrue(TestServer.waitFor(() -> a.presenter.getNewsDetail() != null));
        return a;
    }

    @Test
    public void readLikeAndCommentAnArticleOpenedById() {
        // The id returned by login builds the history key "record" + id and filters the store
        // rows.
        long me = TestServer.login("13800000001").getUser().getId();
        NewsDetailActivity a = open(2);
        androidx.recyclerview.widget.RecyclerView rec = a.findViewById(R.id.rv_recommend);
        assertTrue(TestServer.waitFor(() -> rec.getAdapter().getItemCount() > 0));
        assertTrue(texts(rec).contains("西湖景区春季开放时间调整"));
        android.view.ViewGroup web = a.findViewById(R.id.container);
        // The article body is the first child of the container: a WebView that should have loaded
        // the h5 page ending in the article's id.
        assertTrue(Shadows.shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl().endsWith("/h5/article/2"));
        // Opening the article puts it first in this user's browse history.
        assertEquals("2", BrowseRecordStore.getInstance().getList("record" + me).get(0).getId());

        a.findViewById(R.id.tv_like_count).performClick();
        // Exactly one praise row must match this user, origin "article" and id 2, so a single tap
        // writes a single row.
        assertTrue(TestServer.waitFor(() -> server.store().count("praises", x -> x.getLongValue("user_id") == me
                && "article".equals(x.getString("origin")) && x.getLongValue("origin_id") == 2) == 1));
        assertTrue(a.findViewById(R.id.iv_follow).isSelected());

        a.findViewById(R.id.tv_comment_hint).performClick();
        // The wait result is not asserted; if the "input" dialog never appears, the cast below
        // fails instead.
        TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("input") != null);
        CommentDialog d = (CommentDialog) a.getSupportFragmentManager().findFragmentByTag("input");
        d.inputEditText.setText("早高峰试试");
        assertTrue(d.submit());
        assertTrue(TestServer.waitFor(() -> server.store().count("comments", x -> "早高峰试试".equals(x.getString("content"))
                && x.getLongValue("origin_id") == 2) == 1));
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfLiking() {
        // With the session cleared, the screen treats the reader as a guest.
        GlobalDataRepository.INSTANCE.loginOut();
        NewsDetailActivity a = open(3);
        a.findViewById(R.id.tv_like_count).performClick();
        // The tap starts LoginActivity instead of liking, and no praise row is written for article
        // 3.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.store().count("praises", x -> x.getLongValue("origin_id") == 3 && "article".equals(x.getString("origin"))));
    }

    @Test
    public void theCommentsTabListsTheArticlesComments() {
        NewsDetailActivity a = open(1);
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.vp_content)).setCurrentItem(1, false);
        View list = a.fragments.get(1).rootView.findViewById(R.id.rv_comment);
        assertTrue(TestServer.waitFor(() -> com.fm.hy960.app.Screens.texts(list).containsAll(java.util.Arrays.asList("终于可以晚上游湖了", "周末就去", "听友小林", "阿花"))));
    }

    @Test
    public void theArticleAudioPlaysOnlyWhereThereIsOne() {
        TestServer.runClock();
        // Only one audio file is bound, so only the article that carries it has something to play.
        com.fm.hy960.player.MusicPlayerService service = com.fm.hy960.player.MusicPlayerServiceTest.bind("/files/audio/article1.wav");
        // Article 2 has no audio, so its player group is hidden; article 1 shows it.
        assertEquals(View.GONE, open(2).findViewById(R.id.gp_player).getVisibility());
        NewsDetailActivity a = open(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.gp_player).getVisibility());
        a.findViewById(R.id.iv_play).performClick();
        assertTrue(TestServer.waitFor(() -> service.isPlaying() && "西湖景区春季开放时间调整".equals(service.getCurrentSong().getTitle())));
        // A seek bar progress above zero shows the bar follows playback.
        assertTrue(TestServer.waitFor(() -> ((android.widget.SeekBar) a.findViewById(R.id.sb_player)).getProgress() > 0));
        assertTrue(a.findViewById(R.id.iv_play).isSelected());
    }

    /** Opens the share dialog and taps one of its actions. */
    static void share(NewsDetailActivity a, int action) {
        a.findViewById(R.id.v_share).performClick();
        // The sheet's rootView exists only once the dialog is shown, so the wait comes before the
        // action lookup.
        TestServer.waitFor(() -> a.shareDialog.rootView != null);
        a.shareDialog.rootView.findViewById(action).performClick();
    }

    @Test
    public void aReaderSharesForwardsOrReportsAnotherAuthorsArticle() {
        long me = TestServer.login("13800000004").getUser().getId();
        NewsDetailActivity a = open(3);
        share(a, R.id.iv_pyq);
        // ShareAction.last holds the most recent share the app built, which exposes its platform,
        // media url and title.
        com.umeng.socialize.ShareAction shared = com.umeng.socialize.ShareAction.last;
        assertEquals(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE, shared.platform);
        assertTrue(shared.media.url, shared.media.url.endsWith("/h5/article/3"));
        assertEquals("一季度消费数据发布-主播阿杰", shared.media.title);
        // For another author's article, v_right forwards and v_left reports. For the author, the
        // same v_left deletes, as the next test shows.
        share(a, R.id.v_right);
        assertEquals("com.fm.hy960.app.community.pubilsh.ForwardActivity", Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        share(a, R.id.v_left);
        assertTrue(TestServer.waitFor(() -> server.store().count("reports", x -> x.getLongValue("user_id") == me
                && "article".equals(x.getString("origin")) && x.getLongValue("origin_id") == 3) == 1));
        // The report leaves the article row in place.
        assertEquals(1, server.store().count("articles", x -> x.getLongValue("id") == 3));
    }

    @Test
    public void theAuthorDeletesTheirArticle() {
        long me = TestServer.login("13800000006").getUser().getId();
        // The article is inserted directly with the logged-in user as owner, so the sheet's left
        // action becomes delete.
        long id = server.store().insert("articles", com.alibaba.fastjson.JSONObject.parseObject(
                "{\"class_id\":12,\"user_id\":" + me + ",\"name\":\"夜话随笔\",\"content\":\"随笔\",\"create_time\":\"2024-01-01 00:00:00\"}")).getLongValue("id");
        NewsDetailActivity a = open(id);
        share(a, R.id.v_left);
        // Deleting finishes the activity, removes the row and shows the "删除成功" toast.
        assertTrue(TestServer.waitFor(a::isFinishing));
        assertEquals(0, server.store().count("articles", x -> x.getLongValue("id") == id));
        assertEquals("删除成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageTappedInTheArticleOpensTheBrowserAndALongPressOffersToSaveIt() {
        NewsDetailActivity a = open(1);
        android.view.ViewGroup web = a.findViewById(R.id.container);
        // The WebView registers a JavaScript interface named "imageListener"; calling it directly
        // simulates the page's image tap.
        Object images = Shadows.shadowOf((android.webkit.WebView) web.getChildAt(0)).getJavascriptInterface("imageListener");
        String one = app.media4.ImageUrlHelper.getFullUrl("/files/article/1.png"), two = app.media4.ImageUrlHelper.getFullUrl("/files/article/2.png");
        ((app.webview.WebViewCache.ImageListener) images).openImage(one + "," + two + ",", two);
        android.app.Dialog browser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(com.fm.hy960.app.Screens.texts(browser.getWindow().getDecorView()).contains("2/2"));

        // The image pager is the first child of the first child of the dialog's content view.
        androidx.viewpager.widget.ViewPager pages = (androidx.viewpager.widget.ViewPager) ((android.view.ViewGroup) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        pages.getChildAt(0).performLongClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("保存图片到本地"));
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The save result arrives later as a toast with a custom view, so its text is read from
        // getView().
        assertTrue(TestServer.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains("已保存到相册《hy960》中！")));
    }
}
