package com.fm.hy960.app.home.sorts;

import static com.fm.hy960.app.home.Screens.texts;
import static org.junit.Assert.*;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.home.Screens;
import com.fm.hy960.app.home.finework.FineWorkListFragment;
import com.fm.hy960.app.home.live.LiveListFragment;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.wky.ui.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ListWithSortFragmentTest {
    @Test
    public void theLiveTabListsAChildsRoomsAndATapEntersTheRoomOrAsksForLogin() {
        TestServer.get();
        TestServer.runClock();
        GlobalDataRepository.INSTANCE.loginOut();
        TabBean tab = new TabBean();
        tab.id = 3;
        tab.name = "直播";
        tab.type = "live";
        tab.showType = 1;
        ListWithSortFragment f = ListWithSortFragment.newInstance(tab);
        FragmentActivity a = Screens.host(f);
        RecyclerView strip = f.rootView.findViewById(R.id.rv_sorts);
        assertTrue(TestServer.waitFor(() -> f.getChildFragmentManager().findFragmentById(R.id.container) != null));
        assertEquals(Arrays.asList("音乐", "情感"), texts(strip));
        LiveListFragment live = (LiveListFragment) f.getChildFragmentManager().findFragmentById(R.id.container);
        assertTrue(TestServer.waitFor(() -> texts(live.recyclerView).containsAll(Arrays.asList("夜听三国", "深夜点歌台"))));

        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(TestServer.waitFor(() -> texts(live.recyclerView).containsAll(Arrays.asList("城市夜话", "情感树洞"))));
        assertFalse(texts(live.recyclerView).contains("夜听三国"));

        live.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestServer.login("13800000003");
        int ended = live.adapter.items.get(0).getId() == 2 ? 0 : 1;
        live.recyclerView.findViewHolderForAdapterPosition(ended).itemView.performClick();
        assertTrue(TestServer.waitFor(() -> "直播已结束".equals(ShadowToast.getTextOfLatestToast())));
        live.recyclerView.findViewHolderForAdapterPosition(1 - ended).itemView.performClick();
        assertTrue(TestServer.waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(LiveRoomActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("100004", com.fm.hy960.wky.AppState.getRoomInfo().getRoomid() + "");
    }

    @Test
    public void anAlbumTabWithTheStripShowsTheTappedChildsAlbums() {
        TestServer.get();
        TestServer.runClock();
        TabBean tab = new TabBean();
        tab.id = 2;
        tab.name = "精品";
        tab.type = "program";
        tab.showType = 1;
        ListWithSortFragment f = ListWithSortFragment.newInstance(tab);
        Screens.host(f);
        RecyclerView strip = f.rootView.findViewById(R.id.rv_sorts);
        assertTrue(TestServer.waitFor(() -> f.getChildFragmentManager().findFragmentById(R.id.container) != null));
        FineWorkListFragment works = (FineWorkListFragment) f.getChildFragmentManager().findFragmentById(R.id.container);
        assertTrue(TestServer.waitFor(() -> texts(works.recyclerView).containsAll(Arrays.asList("三国演义精讲", "城市故事"))));
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(TestServer.waitFor(() -> texts(works.recyclerView).containsAll(Arrays.asList("相声集锦", "评书小品"))));
        assertFalse(texts(works.recyclerView).contains("城市故事"));
    }
}
