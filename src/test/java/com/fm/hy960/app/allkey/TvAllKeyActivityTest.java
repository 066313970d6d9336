/*
 * Tests the keyword picker against the server's keyword list, which has six entries. The class
 * doesn't extend Screens, so the list arrives asynchronously and is awaited with waitFor. The
 * chosen keywords go back to the caller as the comma-joined key_like extra of the result intent.
 */
package com.fm.hy960.app.allkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TvAllKeyActivityTest {

    @Test
    public void picksAtMostThreeKeywordsFromTheServersList() {
        TestServer.get();
        TvAllKeyActivity activity = Robolectric.buildActivity(TvAllKeyActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> activity.adapter != null && activity.adapter.getItemCount() == 6));
        for (int position : new int[]{0, 2, 3, 4}) {
            // The list is laid out again before each tap so a view holder exists for the position.
            // Position 4 would be a fourth pick and is refused, so only positions 0, 2 and 3 reach
            // the result.
            activity.keyRecyclerView.measure(0, 0);
            activity.keyRecyclerView.layout(0, 0, 1080, 1920);
            activity.keyRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        }

        activity.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("历史,评书,文旅", shadowOf(activity).getResultIntent().getStringExtra("key_like"));
    }

    @Test
    public void keepsTheUsersKeywordsSelectedUntilTappedOff() {
        TestServer.get();
        Activity host = Screens.host();
        // Opens the picker with two keywords already chosen. The adapter must show them selected
        // once the list has loaded.
        TvAllKeyActivity.start(host, "评书,文旅", 3);
        TvAllKeyActivity activity = Screens.started(host, TvAllKeyActivity.class);
        assertTrue(TestServer.waitFor(() -> activity.adapter != null && activity.adapter.getSelectedKeywordsText().equals("评书,文旅")));
        // Each pass taps the first selected position, parsed from its stored string. The loop ends
        // only when every tap has deselected its row, and the result is then empty.
        while (!activity.adapter.selectedPositions.isEmpty()) {
            activity.keyRecyclerView.measure(0, 0);
            activity.keyRecyclerView.layout(0, 0, 1080, 1920);
            activity.keyRecyclerView.findViewHolderForAdapterPosition(Integer.parseInt(activity.adapter.selectedPositions.get(0))).itemView.performClick();
        }

        activity.findViewById(R.id.save).performClick();
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("key_like"));
    }
}
