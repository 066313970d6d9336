/*
 * Checks that this month's income list pages: the first load shows at least 20 orders, and
 * scrolling to the end appends the rest. The seeded orders are gifts paid to the logged-in user,
 * 25 dated now and one a year earlier, which the list must leave out.
 */
package com.fm.hy960.app.gongzuotai.nowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class NowMoneyYgActivityTest {

    @Test
    public void aLaterPageOfThisMonthsIncomeIsAppended() {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000071").getUser().getId();
        // Uses the same date-time format as the `pay_time` values the orders are seeded with.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int i = 0; i < 26; i++) { // 25 this month, and one of a year ago that is not this month's
            JSONObject gift = new JSONObject();
            gift.fluentPut("user_id", 6).fluentPut("to_user", me).fluentPut("order_origin", "gift").fluentPut("order_origin_id", 1)
                    .fluentPut("order_origin_name", "鲜花").fluentPut("price", "1.00").fluentPut("v_price", "1.00")
                    .fluentPut("status", 1).fluentPut("pay_time", i < 25 ? now : (Integer.parseInt(now.substring(0, 4)) - 1) + now.substring(4))
                    .fluentPut("withdraw_id", 0);
            server.store().insert("orders", gift);
        }
        NowMoneyYgActivity activity = Robolectric.buildActivity(NowMoneyYgActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_news);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 20));
        int firstPage = list.getAdapter().getItemCount();

        list.measure(0, 0);
        // A short height of 400 leaves the list room to scroll, so scrolling can reach the end and
        // load the next page.
        list.layout(0, 0, 1080, 400);
        // Scrolls well past the end, which should start loading the next page.
        list.scrollBy(0, 100000);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getItemCount() > firstPage));
        // The second page adds exactly the 5 remaining orders from this month. The year-old order
        // is not among them.
        assertEquals(firstPage + 5, list.getAdapter().getItemCount());
    }
}
