/*
 * Robolectric tests of the creator profile screen, run against data served by TestServer. Each
 * test logs in through Screens, reaches UserDetailActivity, collects the visible texts with
 * Screens.texts and checks them for expected labels and content. The first test walks from the
 * follow list to a profile and on to its circle list. The second sends a gift from the profile and
 * checks the order row stored on the server. The third pages through the profile's tabs.
 */
package com.fm.hy960.app.user.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.followlist.FollowListActivity;
import com.fm.hy960.app.user.content.UserContentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.TestServer;

/** From my following list to a creator's profile (header, the creator's tabs, the info tab) and on to the full list of their circles. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest extends Screens {
    @Test
    public void aFollowedCreatorsProfileShowsTheCreatorTabs() {
        Screens.login(1L);
        FollowListActivity follows = Robolectric.buildActivity(FollowListActivity.class, new Intent().putExtra("userId", 1)).setup().get();
        List<String> shown = Screens.texts(follows.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("主播阿杰", "城市之声")));

        RecyclerView list = follows.findViewById(R.id.rv_news);
        // Tapping the wrong row would open the other creator, so the row is chosen from where the
        // first name appears among the collected texts: if it comes before the second name, row 0
        // is used, otherwise row 1.
        list.getChildAt(shown.indexOf("主播阿杰") < shown.indexOf("城市之声") ? 0 : 1).findViewById(R.id.image).performClick();
        // The avatar click starts the profile; Screens.started hands back that started activity so
        // its views can be read.
        UserDetailActivity profile = Screens.started(follows, UserDetailActivity.class);
        shown = Screens.texts(profile.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("主播阿杰", "资料", "作品", "文章", "动态", "简介：讲历史的个人主播", "读书会")));

        // The circle section's "more" button leads to the full list of that creator's circles.
        profile.findViewById(R.id.tv_circle_more).performClick();
        UserContentListActivity circles = Screens.started(profile, UserContentListActivity.class);
        assertTrue(Screens.texts(circles.getWindow().getDecorView()).containsAll(List.of("圈子", "读书会")));
    }

    @Test
    public void aGiftIsOrderedAndLeftUnpaid() {
        Screens.login(4L);
        AppCompatActivity from = Screens.host();
        // Entering by id 2 here means the later order must name user 2 as the recipient.
        UserDetailActivity.startWithWorkId(from, 2);
        UserDetailActivity profile = Screens.started(from, UserDetailActivity.class);
        Screens.texts(profile.getWindow().getDecorView());
        profile.findViewById(R.id.dashang).performClick();
        // The gift dialog's selection is set only some time after the click, so the test polls
        // until a gift is chosen.
        assertTrue(TestServer.waitFor(() -> profile.giftDialog.selectedGift != null));
        long gift = profile.giftDialog.selectedGift.getId();
        // Kept as a supplier so the same count of this user's non-live orders can be taken both
        // before and after sending.
        java.util.function.IntSupplier orders = () -> server.store().count("orders", o -> o.getLongValue("user_id") == 4 && o.getIntValue("is_live") == 0);
        int before = orders.getAsInt();
        profile.giftDialog.getView().findViewById(R.id.zensong).performClick();
        // The send flow is expected to end with the payment-failed toast, so waiting for that text
        // marks when the order has been written.
        assertTrue(TestServer.waitFor(() -> ShadowToast.getLatestToast() != null && "支付失败".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString())));
        assertEquals("one order, though an earlier profile page is still open", before + 1, orders.getAsInt());
        JSONObject order = server.store().last("orders");
        // Checks the buyer (4), the recipient (2), that the origin is a gift with the selected
        // gift's id, and that status is still 0.
        assertEquals(List.of(4L, 2L, "gift", gift, 0), List.of(order.getLongValue("user_id"), order.getLongValue("to_user"), order.getString("order_origin"), order.getLongValue("order_origin_id"), order.getIntValue("status")));
    }

    @Test
    public void aCreatorsWorksArticlesAndPostsTabs() {
        Screens.login(1L);
        AppCompatActivity from = Screens.host();
        UserDetailActivity.startWithWorkId(from, 3);
        UserDetailActivity profile = Screens.started(from, UserDetailActivity.class);
        List<List<String>> tabs = new java.util.ArrayList<>();
        // Pager page 0 is the info tab seen in the first test, so pages 1 to 3 hold the works,
        // articles and posts tabs, stored at indexes 0 to 2.
        for (int tab = 1; tab <= 3; tab++) {
            ((ViewPager) profile.findViewById(R.id.vp_content)).setCurrentItem(tab);
            Screens.texts(profile.getWindow().getDecorView());
            // Texts are read from that page's own fragment view so content from neighbouring pages
            // does not mix in.
            tabs.add(Screens.texts(profile.fragments.get(tab).getView()));
        }
        assertTrue(tabs.get(0).toString(), tabs.get(0).containsAll(List.of("运河人家", "西湖文旅志", "直播（1）", "城市夜话")));
        assertTrue(tabs.get(1).toString(), tabs.get(1).containsAll(List.of("西湖景区春季开放时间调整", "古镇夜游线路推荐")));
        assertTrue(tabs.get(2).toString(), tabs.get(2).containsAll(List.of("大家最喜欢哪段经典相声？", "周末去西溪湿地看鸟，推荐！")));
    }
}
