/*
 * Robolectric tests of the transaction record screen: one user's list of paid orders is reached
 * from the mine screen and checked, and another user gets the empty view. Each test first calls
 * TestServer.get() and logs in by phone number before any screen is built. The assertions poll
 * with waitFor because the adapter fills and the presenter's loading flag clears only after the
 * list request finishes.
 */
package com.fm.hy960.app.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.gongzuotai.GongzuotaiActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionRecordActivityTest {

    @Test
    public void listsMyPaidOrders() {
        TestServer.get();
        TestServer.login("13800000001");
        AppCompatActivity mine = GongzuotaiActivityTest.mine();
        mine.findViewById(R.id.tv_transaction).performClick();
        TransactionRecordActivity activity = Screens.started(mine, TransactionRecordActivity.class);
        assertTrue(TestServer.waitFor(() -> activity.adapter.getItemCount() >= 3));
        // RecyclerView binds view holders only after measure and layout; the 1080x1920 bounds give
        // the first row room, so findViewHolderForAdapterPosition(0) is not null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        TextView title = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("购买 评书小品", title.getText().toString());

        // The row count before the refresh is the baseline; a refresh that appended rows would
        // leave the adapter with more than this.
        int rows = activity.adapter.getItemCount();
        activity.refreshData(); // a refresh shows the list anew, not twice
        // The test waits on the presenter's loading flag rather than on a row count, because the
        // count is expected to stay the same.
        assertTrue(TestServer.waitFor(() -> !activity.presenter.loading));
        assertEquals(rows, activity.adapter.getItemCount());
    }

    @Test
    public void showsTheEmptyViewWithoutOrders() {
        TestServer.get();
        TestServer.login("13900000091");
        TransactionRecordActivity activity = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.iv_no_data) != null));
        assertEquals(0, activity.adapter.getItemCount());
    }
}
