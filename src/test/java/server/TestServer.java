/*
 * Owns the single stub backend for the test JVM and gives tests their shared helpers: signing in
 * through the app's own API, letting Robolectric's paused clock run, and pumping the main looper
 * until a condition holds. get starts the server on its first call and sets the address
 * properties; login calls get first, so a test that only logs in still has the server running.
 */
package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fm.hy960.bean.LoginBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowSystemClock;

/**
 * The test JVM's one backend stand-in. The app builds its Retrofit service once, with the address
 * it then has, so every test must use this same server: it is started once, and the app's server
 * address (system property hy960.server, read at start) points at it.
 */
public final class TestServer {
    private static StubServer server;
    private static Thread clock;

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("hy960.server", server.baseUrl());
            System.setProperty("hy960.oss", "http://127.0.0.1:" + server.port());
        }
        // Assigned on every call, not only the first, so the address is put back even if something
        // changed it since the server started.
        GlobalDataRepository.serviceAddress = server.baseUrl();
        return server;
    }

    /** Logs in by SMS code as the login screen does (a new mobile makes a new user), and returns who it is. */
    public static LoginBean login(String mobile) {
        String code = get().store().newSmsCode(mobile);
        // blockingFirst runs the request to completion on the test thread, so the token and user
        // are stored before the test builds any activity.
        LoginBean login = ApiDataSource.INSTANCE.loginByMobile(mobile, code).blockingFirst().getData();
        GlobalDataRepository.INSTANCE.setUserToken(login.getToken());
        GlobalDataRepository.INSTANCE.setUserInfo(login.getUser());
        return login;
    }

    /**
     * Lets the paused looper's clock run on as a device's does (16 ms every 4 ms, until the test's JVM ends), so
     * that an animation posting itself until its time is up (the pull-to-refresh header's scroll) comes to an end.
     */
    public static synchronized void runClock() {
        // One clock thread per JVM; later calls return at once.
        if (clock != null) return;
        clock = new Thread(() -> {
            while (true) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "device clock");
        // A daemon thread, so the endless loop does not keep the JVM alive once the tests end.
        clock.setDaemon(true);
        clock.start();
    }

    /** Runs the main looper, where the app's answers arrive from the io threads, until done holds (at most 20 s). */
    public static boolean waitFor(BooleanSupplier done) {
        // 400 rounds with a 50 ms sleep give about 20 s, not counting the time idle takes; the
        // method returns false instead of throwing, so the caller's assertTrue reports the
        // timeout.
        for (int i = 0; i < 400; i++) {
            // idle runs everything already posted to the main looper, where the condition's state
            // changes, so it comes before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return false;
    }
}
