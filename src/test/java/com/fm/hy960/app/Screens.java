/*
 * Shared helpers for the Robolectric screen tests. Creating any subclass initializes server, which
 * switches RxJava's io scheduler and Android's main-thread scheduler to trampoline, so a request
 * completes before the call that triggered it returns. The @After hook resets both plugins, so
 * tests that don't extend this class stay asynchronous. The static helpers sign in a seeded user,
 * build a host activity or the activity another one started, and lay out a view tree to read back
 * its visible texts in depth-first order.
 */
package com.fm.hy960.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.AppState;

import org.junit.After;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.StubServer;
import server.TestServer;

/**
 * Base of the community screen tests: the stand-in with requests answered in line (reset after each test), and
 * steps: sign-in, start a screen, what a view shows.
 */
public abstract class Screens {
    /**
     * JUnit creates a new instance for each test, so the scheduler handlers are installed again
     * before every test.
     */
    protected final StubServer server = server();

    @After
    public void answerAsynchronouslyAgain() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The stand-in; io and main-thread work run in line, so a screen shows its answer when the call returns. */
    public static StubServer server() {
        // Every scheduler request resolves to trampoline, which runs work on the calling thread,
        // so a click's request and its UI update both finish inside performClick.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        return TestServer.get();
    }

    /** Signs in as a seeded user (who has accepted the first-run agreement, so the SDKs are started). */
    public static void login(long userId) {
        StubServer s = TestServer.get();
        // The SDKs are started only when AppState has no context yet, so repeated logins within a
        // run don't start them twice.
        if (AppState.getAppContext() == null) HyApplication.getInstance().initThirdPartySdks();
        // Token and user info both come from the store's records for that id. The user JSON is
        // passed through a string into UserInfoBean.
        GlobalDataRepository.INSTANCE.setUserToken(s.store().login(userId));
        GlobalDataRepository.INSTANCE.setUserInfo(JSON.parseObject(s.store().user(userId).toJSONString(), UserInfoBean.class));
    }

    /** A plain screen to host a fragment or start another screen from. */
    public static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The activity {@code from} last asked to start, created from that intent and shown. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        // Consumes the next started intent of from, so two calls read two different starts.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Lays the view out on a phone-sized screen and returns every text it shows. */
    /** Scrolls the community feed to the post with this id and lays it out; answers its row. */
    public static int feedRow(androidx.recyclerview.widget.RecyclerView feed, long postId) {
        // Linear search from row 0 over the adapter's data with no bound check, so the post must
        // already be in the loaded data. texts then idles the looper and lays the feed out so the
        // scrolled-to row gets bound.
        int row = 0;
        while (((com.fm.hy960.app.community.CommunityAdapter) feed.getAdapter()).data.get(row).getId() != postId) row++;
        feed.scrollToPosition(row);
        texts(feed);
        return row;
    }

    public static List<String> texts(View root) {
        // Idling first runs any work posted to the main looper, so the tree reflects finished
        // updates before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact 1080 by 1920 specs give every view a size, so a RecyclerView inside binds and
        // creates its visible rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, and empty
        // texts are left out. Texts are collected depth-first, parent before children, so the
        // list's order follows the layout's order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
