package com.fm.hy960.app.spot.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.app.spot.column.ManageSoundListFragment;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.widget.dialog.DialogSpotEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** J22: a spot's sound and video tabs with every item (in review too); deleting a sound removes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class ManageSpotActivityTest {

    @Test
    public void listsTheColumnsAndDeletesASound() {
        StubServer server = SpotTestEnv.server();
        SpotTestEnv.login(2);
        BaseSpotInfoBean spot = JSON.parseObject("{\"id\":4,\"name\":\"西溪湿地\"}", BaseSpotInfoBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageSpotActivity.class).putExtra("spot", spot);
        ManageSpotActivity activity = Robolectric.buildActivity(ManageSpotActivity.class, intent).setup().get();
        SpotTestEnv.waitFor(() -> activity.pagerAdapter.getCount() == 2);
        assertEquals("语音讲解", activity.pagerAdapter.getPageTitle(0).toString());
        ManageSoundListFragment sounds = (ManageSoundListFragment) activity.pagerAdapter.getItem(0);
        SpotTestEnv.waitFor(() -> sounds.adapter.getData().size() == 2);
        assertEquals(0, sounds.adapter.getItem(1).getStatus());

        View more = new View(activity);
        more.setId(R.id.iv_more);
        sounds.adapter.getOnItemChildClickListener().onItemChildClick(sounds.adapter, more, 1);
        sounds.getChildFragmentManager().executePendingTransactions();
        DialogSpotEdit dialog = (DialogSpotEdit) sounds.getChildFragmentManager().findFragmentByTag("edit");
        dialog.rootView.findViewById(R.id.v_add_video).performClick();
        SpotTestEnv.waitFor(() -> sounds.adapter.getData().size() == 1);
        assertNull(server.store().byId("spot_items", 14));
    }
}
