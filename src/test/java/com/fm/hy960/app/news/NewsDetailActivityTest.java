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
    final StubServer server = TestServer.get();

    /** The screen bound the music service of this test's application: later tests get their own. */
    @org.junit.Before
    @org.junit.After
    public void unbind() {
        app.music.MusicController.service = null;
    }

    NewsDetailActivity open(long id) {
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        assertTrue(TestServer.waitFor(() -> a.presenter.getNewsDetail() != null));
        return a;
    }

    @Test
    public void readLikeAndCommentAnArticleOpenedById() {
        long me = TestServer.login("13800000001").getUser().getId();
        NewsDetailActivity a = open(2);
        androidx.recyclerview.widget.RecyclerView rec = a.findViewById(R.id.rv_recommend);
        assertTrue(TestServer.waitFor(() -> rec.getAdapter().getItemCount() > 0));
        assertTrue(texts(rec).contains("西湖景区春季开放时间调整"));
        android.view.ViewGroup web = a.findViewById(R.id.container);
        assertTrue(Shadows.shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl().endsWith("/h5/article/2"));
        assertEquals("2", BrowseRecordStore.getInstance().getList("record" + me).get(0).getId());

        a.findViewById(R.id.tv_like_count).performClick();
        assertTrue(TestServer.waitFor(() -> server.store().count("praises", x -> x.getLongValue("user_id") == me
                && "article".equals(x.getString("origin")) && x.getLongValue("origin_id") == 2) == 1));
        assertTrue(a.findViewById(R.id.iv_follow).isSelected());

        a.findViewById(R.id.tv_comment_hint).performClick();
        TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("input") != null);
        CommentDialog d = (CommentDialog) a.getSupportFragmentManager().findFragmentByTag("input");
        d.inputEditText.setText("早高峰试试");
        assertTrue(d.submit());
        assertTrue(TestServer.waitFor(() -> server.store().count("comments", x -> "早高峰试试".equals(x.getString("content"))
                && x.getLongValue("origin_id") == 2) == 1));
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfLiking() {
        GlobalDataRepository.INSTANCE.loginOut();
        NewsDetailActivity a = open(3);
        a.findViewById(R.id.tv_like_count).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.store().count("praises", x -> x.getLongValue("origin_id") == 3 && "article".equals(x.getString("origin"))));
    }
}
