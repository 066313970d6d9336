/*
 * Checks that the profit page asks the server to settle the income not yet withdrawn, and that its
 * entries open the income, settlement and FAQ screens. Success is read in three places: the toast,
 * the unwithdrawn amount dropping to 0.00, and one more withdrawal row for the user in the stub
 * store.
 */
package com.fm.hy960.app.gongzuotai.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fm.hy960.R;
import com.fm.hy960.app.gongzuotai.allmoney.AllMoneyActivity;
import com.fm.hy960.app.gongzuotai.nowmoney.NowMoneyYgActivity;
import com.fm.hy960.app.gongzuotai.problem.NormalProblemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MyProfitActivityTest {

    @Test
    public void requestsSettlementOfTheUnwithdrawnIncome() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13800000002").getUser().getId();
        // Counts this user's existing withdrawals, so the check below holds whatever the store was
        // seeded with.
        int before = server.store().count("withdrawals", x -> x.getLongValue("user_id") == me);
        MyProfitActivity activity = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        // Waits until the unwithdrawn amount is loaded and above zero, so a settlement can be
        // requested.
        assertTrue(TestServer.waitFor(() -> !"".contentEquals(activity.noMoneyView.getText()) && !"0.00".contentEquals(activity.noMoneyView.getText())));

        activity.findViewById(R.id.startSq).performClick();
        assertTrue(TestServer.waitFor(() -> "请耐心等待审核".equals(ShadowToast.getTextOfLatestToast())));
        // Once the request is accepted, the page shows 0.00 as unwithdrawn.
        assertEquals("0.00", activity.noMoneyView.getText().toString());
        assertEquals(before + 1, server.store().count("withdrawals", x -> x.getLongValue("user_id") == me));

        // Each pair holds a view id and the activity class its tap must start; each started intent
        // is taken as it is checked.
        Object[][] entries = {{R.id.ygMoney_view, NowMoneyYgActivity.class}, {R.id.allMoney_view, AllMoneyActivity.class}, {R.id.cjwt_img, NormalProblemActivity.class}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
