/*
 * Hosts the followed-spots fragment in a bare AppCompatActivity and checks that user 1's two
 * followed spots load with 雷峰塔 first. It then checks that 取消收藏 in a row's share sheet removes the
 * follow from the stub store and reloads the list, and that a row tap opens the spot by id. Last,
 * unfollowing the final spot must leave the empty view.
 */
package com.fm.hy960.app.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.widget.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** My followed spots, newest first; "取消收藏" in the row's share sheet unfollows and reloads. */
@RunWith(RobolectricTestRunner.class)
public class MySubscribeSpotFragmentTest {

    @Test
    public void listsFollowedSpotsAndUnfollowsFromTheSheet() {
        StubServer server = SpotTestEnv.server();
        SpotTestEnv.login(1);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup so the activity is created with AppTheme.
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        MySubscribeSpotFragment fragment = MySubscribeSpotFragment.newInstance();
        // commitNow attaches the fragment synchronously, so rootView and its list exist on the
        // next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MySubscribeSpotFragment.SubscribeSpotAdapter adapter = (MySubscribeSpotFragment.SubscribeSpotAdapter)
                ((RecyclerView) fragment.rootView.findViewById(R.id.rvCityInfo)).getAdapter();
        SpotTestEnv.waitFor(() -> adapter.getData().size() == 2);
        assertEquals("雷峰塔", adapter.getItem(0).getName());

        // A new View with the id iv_more is handed to the child-click listener, which opens the
        // share sheet for row 0.
        View more = new View(host.get());
        more.setId(R.id.iv_more);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, more, 0);
        // The sheet is a dialog fragment tagged share; running the pending transactions makes it
        // findable.
        fragment.getChildFragmentManager().executePendingTransactions();
        ShareDialog sheet = (ShareDialog) fragment.getChildFragmentManager().findFragmentByTag("share");
        // v_left unfollows. Row 0 was 雷峰塔, spot 3, so its spot_follows row for user 1 must be gone
        // afterwards.
        sheet.rootView.findViewById(R.id.v_left).performClick();
        SpotTestEnv.waitFor(() -> adapter.getData().size() == 1);
        assertEquals("西湖", adapter.getItem(0).getName());
        assertNull(server.store().first("spot_follows", x -> x.getLongValue("user_id") == 1 && x.getLongValue("spot_id") == 3));
        // The remaining row, 西湖, opens the spot page with spot_id 1.
        adapter.getOnItemClickListener().onItemClick(adapter, more, 0);
        assertEquals(1L, shadowOf(host.get()).getNextStartedActivity().getLongExtra("spot_id", 0));

        // Unfollowing the last one leaves the no-data view.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, more, 0);
        fragment.getChildFragmentManager().executePendingTransactions();
        ((ShareDialog) fragment.getChildFragmentManager().findFragmentByTag("share")).rootView.findViewById(R.id.v_left).performClick();
        // After the second unfollow empties the list, the adapter shows its empty view.
        SpotTestEnv.waitFor(adapter::hasEmptyView);
    }
}
