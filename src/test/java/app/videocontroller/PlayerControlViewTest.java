/*
 * Builds a PlayerControlView on a real Robolectric activity. It checks that the control's views
 * resolve and that locking shows the locked toast.
 */
package app.videocontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlViewTest {

    /** The numbers Resources2 writes are the ids aapt gives (res/values/public.xml). */
    @Test
    public void numericIdsReachTheirResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerControlView view = new PlayerControlView(activity);

        // Non-null views show that the numeric layout ids matched real resources in this build.
        assertNotNull(view.lockButton);
        assertNotNull(view.loadingView);
        // Turning the lock on must post a toast, read back through ShadowToast.
        view.onLockStateChanged(true);
        assertEquals("已锁定", ShadowToast.getTextOfLatestToast());
    }
}
