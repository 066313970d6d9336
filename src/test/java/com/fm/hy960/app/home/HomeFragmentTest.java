/*
 * Tests the Home tab. open() prepares it as the launcher would: it fetches the server
 * configuration and stores its tab list and default playlist before hosting the fragment, then
 * waits until the pager has more than the built-in first page. The tests check the tab titles and
 * page types, teen mode hiding the more button and rebuilding the pages, the search, more, scan
 * and logo actions, and location on the guide page. Teen mode, the location fix given to
 * AMapLocationClient and the music service are static state, so unbind resets them around every
 * test.
 */
package com.fm.hy960.app.home;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.fm.hy960.R;
import com.fm.hy960.app.home.fc.FcFragment;
import com.fm.hy960.app.home.guide.SpotFragment;
import com.fm.hy960.app.home.news.NewsFragment;
import com.fm.hy960.app.home.sorts.ListWithSortFragment;
import com.fm.hy960.app.home.sorts.SortsListFragment;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.player.MusicPlayerService;
import com.fm.hy960.player.MusicPlayerServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.chat.dialog.ConfirmDialog;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Initialised with each test instance, so the stub server is running before any test body
     * runs.
     */
    final server.StubServer server = TestServer.get();

    @Before
    @After
    public void unbind() {
        // Resets static state shared across tests: the bound music service, teen mode and the
        // stubbed location fix.
        app.music.MusicController.service = null;
        PreferenceLocalDataSource.INSTANCE.setTeenMode(false);
        AMapLocationClient.setFix(null);
    }

    /** The main screen's Home tab, after the launcher stored the server's configuration. */
    static HomeFragment open() {
        TestServer.get();
        TestServer.runClock();
        com.fm.hy960.app.HyApplication.getInstance().initThirdPartySdks(); // as after the first-run agreement
        // blockingFirst waits synchronously for the configuration, so the repository is filled
        // before the fragment reads it.
        com.fm.hy960.bean.ConfigBean config = ApiDataSource.INSTANCE.getSysConfig(1080, 1920).blockingFirst().getData();
        GlobalDataRepository.INSTANCE.setHomeTabList(config.getIndexClass());
        GlobalDataRepository.INSTANCE.setDefaultMusic(config.getDefaultPlaylist());
        HomeFragment f = HomeFragment.newInstance();
        Screens.host(f);
        // More than one page means the server tabs were added after the built-in first page.
        assertTrue(TestServer.waitFor(() -> f.pagerAdapter.getCount() > 1));
        return f;
    }

    static List<String> titles(HomeFragment f) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < f.pagerAdapter.getCount(); i++) out.add(String.valueOf(f.pagerAdapter.getPageTitle(i)));
        return out;
    }

    static String next(HomeFragment f) {
        // Returns the class name of the activity most recently started from the fragment's
        // activity. Each call consumes that start, so successive calls see successive starts.
        return Shadows.shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theServersTabsBecomePagesAndTeenModeHidesTheMoreButton() {
        HomeFragment f = open();
        // Six titles: 首页 first, followed by the five server tabs.
        assertEquals("[首页, 资讯, 精品, 直播, 导览, 文旅]", titles(f).toString());
        List<?> pages = f.pagerAdapter.pages;
        assertTrue(pages.get(1) instanceof NewsFragment && pages.get(2) instanceof SortsListFragment && pages.get(3) instanceof ListWithSortFragment
                && pages.get(4) instanceof SpotFragment && pages.get(5) instanceof FcFragment);
        assertEquals(View.VISIBLE, f.rootView.findViewById(R.id.iv_home_tab_more).getVisibility());

        // Teen mode is read again when onResumeLoaded runs. This hides the more button and
        // rebuilds the pager, which still has six pages with the first one selected.
        PreferenceLocalDataSource.INSTANCE.setTeenMode(true);
        f.onResumeLoaded();
        assertEquals(View.GONE, f.rootView.findViewById(R.id.iv_home_tab_more).getVisibility());
        assertTrue(TestServer.waitFor(() -> f.pagerAdapter.getCount() == 6 && f.viewPager.getCurrentItem() == 0));
    }

    @Test
    public void withoutTabsFromTheServerTheSavedTabsAreUsed() {
        TestServer.get();
        TestServer.runClock();
        // Empties the in-memory tab list so the fragment falls back to the tabs saved in
        // preferences.
        GlobalDataRepository.INSTANCE.getHomeTabList().clear();
        PreferenceLocalDataSource.INSTANCE.setKeyHomeTabs("[{\"id\":1,\"name\":\"资讯\",\"type\":\"article\"},{\"id\":4,\"name\":\"导览\",\"type\":\"guide\"},{\"id\":9,\"name\":\"帖子\",\"type\":\"post\"}]");
        HomeFragment f = HomeFragment.newInstance();
        Screens.host(f);
        // The three saved tabs give only three pages: the post tab is dropped, leaving 首页, 资讯 and
        // 导览.
        assertTrue(TestServer.waitFor(() -> f.pagerAdapter.getCount() == 3));
        assertEquals("[首页, 资讯, 导览]", titles(f).toString());
        assertEquals(1, f.presenter.getCurrentTabIndex());
    }

    @Test
    public void searchOpensTheSearchOrOnTheGuidePageTheSpotSearchAndMoreOpensAllCategories() {
        HomeFragment f = open();
        f.rootView.findViewById(R.id.v_home_nav_search_bg).performClick();
        assertEquals("com.fm.hy960.app.search.SearchActivity", next(f));
        // Page 4 is the guide page, where the same search button opens spot search instead.
        f.viewPager.setCurrentItem(4, false);
        f.rootView.findViewById(R.id.v_home_nav_search_bg).performClick();
        assertEquals("com.fm.hy960.app.search.spot.SearchSpotActivity", next(f));
        f.rootView.findViewById(R.id.iv_home_tab_more).performClick();
        assertEquals("com.fm.hy960.app.sorts.SortsActivity", next(f));
    }

    @Test
    public void theGuidePageAsksForLocationThenLocatesTheUserAndShowsTheCityToPickAnother() {
        HomeFragment f = open();
        f.viewPager.setCurrentItem(4, false);
        // Without a granted location permission, entering the guide page shows a confirmation
        // dialog, shows the city selector and hides the logo's container.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(View.VISIBLE, f.rootView.findViewById(R.id.v_city).getVisibility());
        assertEquals(View.INVISIBLE, ((View) f.rootView.findViewById(R.id.iv_home_nav_logo).getParent()).getVisibility());
        // Before any fix exists, the city shown is 杭州.
        assertTrue(TestServer.waitFor(() -> "杭州".contentEquals(((TextView) f.rootView.findViewById(R.id.tv_city)).getText())));

        // Once the permissions are granted and a fix is set on AMapLocationClient, leaving and
        // re-entering page 4 locates the user. The city is stored without its 市 suffix, so 杭州市
        // becomes 杭州, and the coordinates are stored as given.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocation fix = new AMapLocation("stub");
        fix.setCity("杭州市");
        fix.setLongitude(120.101);
        fix.setLatitude(30.242);
        AMapLocationClient.setFix(fix);
        f.viewPager.setCurrentItem(0, false);
        f.viewPager.setCurrentItem(4, false);
        assertEquals("杭州", GlobalDataRepository.INSTANCE.getCity());
        assertEquals(120.101, GlobalDataRepository.INSTANCE.getLongitude(), 1e-9);
        assertEquals(30.242, GlobalDataRepository.INSTANCE.getLatitude(), 1e-9);

        f.rootView.findViewById(R.id.v_city).performClick();
        assertEquals("com.fm.hy960.app.spot.CityActivity", next(f));
    }

    @Test
    public void theLogoPlaysTheDefaultTrackInThePlayer() {
        HomeFragment f = open();
        // Bound after open(), so the logo's default playlist goes to this service; its first title
        // comes from the server configuration.
        MusicPlayerService service = MusicPlayerServiceTest.bind();
        f.rootView.findViewById(R.id.iv_home_nav_logo).performClick();
        assertEquals("com.fm.hy960.app.player.PlayerActivity", next(f));
        assertEquals("城市之声电台", service.getQueue().get(0).getTitle());
    }

    @Test
    public void aScannedSpotLinkOpensTheSpotAnotherLinkTheWebPageAndTextIsRefused() {
        HomeFragment f = open();
        f.rootView.findViewById(R.id.iv_scanning).performClick();
        // The scanner is started for a result, and 17 below is the request code that result is
        // delivered with.
        Intent scan = Shadows.shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("com.fm.hy960.app.scan.zxing.android.CaptureActivity", scan.getComponent().getClassName());
        // A URL containing /h5/spot/ opens the spot screen, any other URL opens the web screen,
        // and plain text is refused with a toast.
        f.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("codedContent", "http://example.com/h5/spot/2"));
        assertEquals("com.fm.hy960.app.spot.SpotDetailActivity", next(f));
        f.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("codedContent", "http://example.com/h5/article/5"));
        assertEquals("com.fm.hy960.app.web.AdWebActivity", next(f));
        f.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("codedContent", "会员卡 8866"));
        assertEquals("不支持打开此二维码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTabsRebuiltForTeenModeAreThePagesShown() {
        HomeFragment f = open();
        // Kept so the test can confirm that the rebuild really replaced the first page.
        cn.ixtatia.base.ui.base.BaseFragment before = f.pagerAdapter.pages.get(0);
        PreferenceLocalDataSource.INSTANCE.setTeenMode(true);
        f.onResumeLoaded();
        assertTrue(TestServer.waitFor(() -> f.pagerAdapter.pages.get(0) != before));
        // The new pages must also be attached to the fragment manager, not merely held by the
        // adapter.
        assertTrue(TestServer.waitFor(() -> f.pagerAdapter.pages.get(0).isAdded()));
        assertTrue(f.pagerAdapter.pages.get(1).isAdded());
    }
}
