package com.fm.hy960.app.spot.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.widget.dialog.DialogSpotEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** J17: my spots, a spot in review not opened on tap, a deleted one gone from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserSpotActivityTest {

    @Test
    public void listsMySpotsAndDeletesOne() {
        StubServer server = SpotTestEnv.server();
        JSONObject pending = new JSONObject();
        pending.put("user_id", 5);
        pending.put("name", "待审景点");
        pending.put("status", 0);
        long pendingId = server.store().insert("spots", pending).getLongValue("id");
        SpotTestEnv.login(5);

        UserSpotActivity activity = Robolectric.buildActivity(UserSpotActivity.class).setup().get();
        SpotTestEnv.waitFor(() -> activity.adapter.getData().size() == 1);
        BaseSpotInfoBean spot = activity.adapter.getItem(0);
        assertEquals("待审景点", spot.getName());
        View more = new View(activity);
        more.setId(R.id.iv_spot_more);
        activity.adapter.getOnItemClickListener().onItemClick(activity.adapter, more, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.adapter.getOnItemChildClickListener().onItemChildClick(activity.adapter, more, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogSpotEdit dialog = (DialogSpotEdit) activity.getSupportFragmentManager().findFragmentByTag("edit");
        dialog.rootView.findViewById(R.id.v_add_video).performClick();
        SpotTestEnv.waitFor(() -> activity.adapter.getData().isEmpty());
        assertNull(server.store().byId("spots", pendingId));
    }
}
