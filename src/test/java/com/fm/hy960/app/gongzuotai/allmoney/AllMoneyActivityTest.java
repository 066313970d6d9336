/*
 * Lists the anchor's settlements, opens one settlement's income from the list, and checks that the
 * detail page loads its rows. The settlement is picked by its amount, so the test does not depend
 * on list order.
 */
package com.fm.hy960.app.gongzuotai.allmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.gongzuotai.allmoneydetail.AllMoneyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AllMoneyActivityTest {

    @Test
    public void listsSettlementsAndOpensOnesIncome() {
        TestServer.get();
        TestServer.login("13800000002");
        AllMoneyActivity activity = Robolectric.buildActivity(AllMoneyActivity.class).setup().get();
        // Settlements load from the server, so the test waits for at least two before looking at
        // rows.
        assertTrue(TestServer.waitFor(() -> activity.adapter.getItemCount() >= 2));
        // Measuring and laying out the list creates its view holders. Without this,
        // `findViewHolderForAdapterPosition` returns null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        // Steps through rows until one shows 7.00. If none of the laid-out rows does, the null
        // holder ends the test with an exception.
        int row = 0;
        while (!"7.00".contentEquals(((TextView) activity.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.money)).getText())) row++;

        activity.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllMoneyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page is built from the intent the row started, so it receives the chosen
        // settlement's extras.
        AllMoneyDetailActivity page = Robolectric.buildActivity(AllMoneyDetailActivity.class, detail).setup().get();
        RecyclerView rows = page.findViewById(R.id.rv_news);
        assertTrue(TestServer.waitFor(() -> rows.getAdapter().getItemCount() >= 2));
    }
}
