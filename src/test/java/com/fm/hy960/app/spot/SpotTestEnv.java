/*
 * Shared setup for the spot tests, all static. server() returns the JVM's one stub server after
 * resetting Rx schedulers, starting the SDKs on first use and unbinding every player service.
 * Tests that play audio call bindPlayer after server() and releasePlayer in teardown. login stores
 * a user and a server token, and openSpot/openColumn open spot pages the way a user would. waitFor
 * runs the main looper until a condition holds and fails the test on timeout.
 */
package com.fm.hy960.app.spot;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fm.hy960.app.HyApplication;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.player.spot.MusicSpotPlayerService;
import com.fm.hy960.wky.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import aidl.ISpotService;
import app.media3.PlayerManager;
import app.music.MusicController;
import cn.ixtatia.base.ui.base.BaseFragment;
import server.StubServer;
import server.TestServer;

/** The spot tests' host: one in-process server the app points at, a signed-in user, a bound spot player. */
public final class SpotTestEnv {
    /** Held like the system holds a running service (the binder refers to it weakly). */
    private static MusicSpotPlayerService player;

    /**
     * Private, so the helpers are only reached statically.
     */
    private SpotTestEnv() {
    }

    /** The test JVM's one server, the app pointed at it (OSS too); no player is bound yet. */
    public static StubServer server() {
        StubServer server = TestServer.get();
        // The app's own schedulers (other tests may have made them run in line).
        RxJavaPlugins.reset();
        // Both the RxJava and RxAndroid hooks are reset so neither in-line scheduler survives from
        // an earlier test.
        RxAndroidPlugins.reset();
        // A returning user: the agreement was accepted, so the start set up the SDKs.
        if (AppState.getAppContext() == null) HyApplication.getInstance().initThirdPartySdks();
        // No player service is bound until a test binds the spot one.
        PlayerManager.service = null;
        // Clears the music controller's binding and the spot service's static listeners too, so
        // callbacks from an earlier test reach no stale screen.
        MusicController.service = null;
        MusicSpotPlayerService.listeners.clear();
        return server;
    }

    public static void login(long userId) {
        UserInfoBean user = new UserInfoBean();
        user.setId(userId);
        GlobalDataRepository.INSTANCE.setUserInfo(user);
        // The token comes from the stub store's login for the same id, so server calls act as this
        // user.
        GlobalDataRepository.INSTANCE.setUserToken(TestServer.get().store().login(userId));
    }

    public static void logout() {
        // Clears only the token; the stored user info stays.
        GlobalDataRepository.INSTANCE.setUserToken("");
    }

    /** Binds a fresh spot player service; every audio file is two minutes long. */
    public static MusicSpotPlayerService bindPlayer() {
        // The provider applies to every source: 120,000 ms of duration and 0 ms preparation delay,
        // so any track prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
        player = Robolectric.setupService(MusicSpotPlayerService.class);
        // The service's binder is wrapped as ISpotService and put where PlayerManager sends its
        // calls.
        PlayerManager.service = ISpotService.Stub.asInterface(player.onBind(null));
        return player;
    }

    /** Ends the bound player, so that it plays on into no other test. */
    public static void releasePlayer() {
        // Null-safe, so it can run in teardown even when the test bound nothing.
        if (player != null) player.onDestroy();
        player = null;
        PlayerManager.service = null;
    }

    /** Opens a spot's page as a user does and waits for its info. */
    public static SpotInfoFragment openSpot(long spotId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotDetailActivity.class).putExtra("spot_id", spotId);
        SpotDetailActivity activity = Robolectric.buildActivity(SpotDetailActivity.class, intent).setup().get();
        // The detail activity's first fragment is the info page that holds the column tabs.
        SpotInfoFragment info = (SpotInfoFragment) activity.fragments.get(0);
        waitFor(() -> info.presenter.getSpotInfo() != null);
        return info;
    }

    /** Shows one of the info page's column tabs (a page loads when first shown). */
    public static <T extends BaseFragment> T openColumn(SpotInfoFragment info, int tab) {
        info.contentPager.setCurrentItem(tab, false);
        // Switches tabs without scrolling and then idles the main looper, so the page is created
        // and its first load starts before the page is returned.
        shadowOf(Looper.getMainLooper()).idle();
        // Unchecked: the caller picks T to match the tab, for example SoundListFragment for tab 0.
        @SuppressWarnings("unchecked") T page = (T) info.pagerAdapter.getItem(tab);
        return page;
    }

    /** Runs the main looper until the condition holds (server answers arrive from io threads). */
    public static void waitFor(BooleanSupplier condition) {
        // TestServer.waitFor returns false on timeout; throwing here fails the test at the wait
        // instead of at a later assertion.
        if (!TestServer.waitFor(condition)) throw new AssertionError("timed out");
    }
}
