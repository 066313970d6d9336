package com.fm.hy960.app.gongzuotai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fm.hy960.R;
import com.fm.hy960.app.gongzuotai.profit.MyProfitActivity;
import com.fm.hy960.app.web.AdWebActivity;
import com.fm.hy960.data.GlobalDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GongzuotaiActivityTest {

    @Test
    public void dashboardShowsTheAnchorsFiguresAndOpensHelpOnTheServer() {
        StubServer server = TestServer.get();
        TestServer.login("13800000002");
        GongzuotaiActivity activity = Robolectric.buildActivity(GongzuotaiActivity.class).setup().get();

        assertEquals("主播阿杰", activity.userNameText.getText().toString());
        assertTrue(TestServer.waitFor(() -> "23.90".contentEquals(activity.totalMoneyText.getText())));

        activity.findViewById(R.id.v_zbsc).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/help/opweb/" + GlobalDataRepository.INSTANCE.getUserToken(), help.getStringExtra("url"));
        activity.findViewById(R.id.wdsy_zk).performClick();
        assertEquals(MyProfitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
