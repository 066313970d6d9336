/*
 * Runs HyApplication.onCreate twice on the test app. The first run, with cleared preferences, must
 * leave the push client id empty. The second, with first-open turned off, must store the push
 * SDK's id and leave AppState holding the app.
 */
package com.fm.hy960.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.blankj.utilcode.util.SPUtils;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.wky.AppState;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The process start: the third-party SDKs wait for the first-run agreement, later starts bring them up. */
@RunWith(RobolectricTestRunner.class)
public class HyApplicationTest {
    @Test
    public void aStartAfterTheAgreementBringsUpPushAndIm() {
        HyApplication app = HyApplication.getInstance();
        SPUtils.getInstance().clear(); // utilcode keeps one preferences instance for the whole test JVM
        app.onCreate();
        // An empty stored client id shows that push did not start before the agreement.
        assertEquals("", PreferenceLocalDataSource.INSTANCE.getKeyAppCid());

        // Marks the first-run agreement as done before the second start.
        PreferenceLocalDataSource.INSTANCE.setKeyFirstOpen(false);
        app.onCreate();

        assertEquals(PushManager.getInstance().getClientid(app), PreferenceLocalDataSource.INSTANCE.getKeyAppCid());
        assertSame(app, AppState.getAppContext());
    }
}
