package app.media4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.data.GlobalDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Content links (banners, ads, push) open their screens; a live room asks a logged-out user to log in. */
@RunWith(RobolectricTestRunner.class)
public class AppRouterTest {
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent open(String type, String target) {
        AppRouter.openContent(from, type, target);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void eachTypeOpensItsScreen() {
        assertEquals(NewsDetailActivity.class.getName(), open("article", "3").getComponent().getClassName());
        Intent page = open("h5", "https://example.org/a");
        assertEquals(AdWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/a", page.getStringExtra("url"));
    }

    @Test
    public void aLiveRoomNeedsALogin() {
        GlobalDataRepository.INSTANCE.setUserToken("");
        assertEquals(LoginActivity.class.getName(), open("live", "1").getComponent().getClassName());
    }
}
