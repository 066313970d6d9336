/*
 * Opens the spot management screen for spot 4 and waits for its two tabs to load from the stub
 * server. It reorders and deletes sounds, checks that an item's location starts navigation, then
 * deletes the only video. Each tab's list is polled with waitFor because loading and deletion both
 * go through the server. Each deletion is confirmed by looking the item's id up in the store.
 */
package com.fm.hy960.app.spot.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.amap.api.navi.AmapNaviPage;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.app.spot.column.ManageSoundListFragment;
import com.fm.hy960.app.spot.column.ManageVideoListFragment;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.widget.dialog.DialogSpotEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** A spot's sound and video tabs with every item (in review too); the sounds' order flips and one leads to its route; deleting a sound or a video removes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class ManageSpotActivityTest {

    @Test
    public void listsTheColumnsAndDeletesASound() {
        StubServer server = SpotTestEnv.server();
        SpotTestEnv.login(2);
        BaseSpotInfoBean spot = JSON.parseObject("{\"id\":4,\"name\":\"西溪湿地\"}", BaseSpotInfoBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageSpotActivity.class).putExtra("spot", spot);
        ManageSpotActivity activity = Robolectric.buildActivity(ManageSpotActivity.class, intent).setup().get();
        // The pager adapter fills in after a network load, so its count is polled rather than read
        // straight after setup.
        SpotTestEnv.waitFor(() -> activity.pagerAdapter.getCount() == 2);
        assertEquals("语音讲解", activity.pagerAdapter.getPageTitle(0).toString());
        ManageSoundListFragment sounds = (ManageSoundListFragment) activity.pagerAdapter.getItem(0);
        SpotTestEnv.waitFor(() -> sounds.adapter.getData().size() == 2);
        // Row 1 has status 0 and still appears, so items in review are listed alongside passed
        // ones.
        assertEquals(0, sounds.adapter.getItem(1).getStatus());
        // Tapping the up arrow reverses the order, so 秋雪庵 moves from position 1 to position 0.
        sounds.rootView.findViewById(R.id.iv_up).performClick();
        assertEquals("秋雪庵", sounds.adapter.getItem(0).getName());

        // The child-click listener is called directly with a plain View whose id is R.id.iv_more,
        // which is enough for it to show the row's edit dialog.
        View more = new View(activity);
        more.setId(R.id.iv_more);
        sounds.adapter.getOnItemChildClickListener().onItemChildClick(sounds.adapter, more, 0);
        // The dialog is committed as a pending transaction, so it can only be found by its "edit"
        // tag after the pending transactions run.
        sounds.getChildFragmentManager().executePendingTransactions();
        ((DialogSpotEdit) sounds.getChildFragmentManager().findFragmentByTag("edit")).rootView.findViewById(R.id.v_add_video).performClick();
        SpotTestEnv.waitFor(() -> sounds.adapter.getData().size() == 1);
        // After the reorder, row 0 was item 14, and deleting it removes the row from the store.
        assertNull(server.store().byId("spot_items", 14));
        View location = new View(activity);
        location.setId(R.id.iv_location);
        // Position 0 is now the remaining sound. Its location button asks the navigation page to
        // route to that item, and the last request records 湿地观鸟 as the destination.
        sounds.adapter.getOnItemChildClickListener().onItemChildClick(sounds.adapter, location, 0);
        assertEquals("湿地观鸟", AmapNaviPage.getInstance().last.end.name);

        // Passing false switches tabs without the scroll animation, so the video fragment is
        // current at once.
        activity.viewPager.setCurrentItem(1, false);
        ManageVideoListFragment videos = (ManageVideoListFragment) activity.pagerAdapter.getItem(1);
        SpotTestEnv.waitFor(() -> videos.adapter.getData().size() == 1);
        // The same iv_more View is reused because only its id matters to the listener.
        videos.adapter.getOnItemChildClickListener().onItemChildClick(videos.adapter, more, 0);
        videos.getChildFragmentManager().executePendingTransactions();
        ((DialogSpotEdit) videos.getChildFragmentManager().findFragmentByTag("edit")).rootView.findViewById(R.id.v_add_video).performClick();
        SpotTestEnv.waitFor(() -> videos.adapter.getData().isEmpty());
        // Item 15 was the only video, so the list empties and the store no longer has that row.
        assertNull(server.store().byId("spot_items", 15));
    }
}
