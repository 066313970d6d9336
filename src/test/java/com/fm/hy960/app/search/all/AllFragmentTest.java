/*
 * Checks that a live room found in the search's all-results view opens LiveRoomActivity with its
 * ROOM_ID, as the live list does, and that the chat SDK is signed in with the account of the
 * logged-in user. find walks the view tree depth first for a TextView with the wanted text. The
 * test then climbs from that TextView to the nearest ancestor with a click listener, because the
 * text view itself handles no clicks.
 */
package com.fm.hy960.app.search.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.fm.hy960.R;
import com.fm.hy960.app.home.Screens;
import com.fm.hy960.app.search.SearchActivity;
import com.fm.hy960.wky.ui.LiveRoomActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

/** A live room found by search (全部) is entered as the live list enters it. */
@RunWith(RobolectricTestRunner.class)
public class AllFragmentTest {
    @Test
    public void aLiveRoomFoundBySearchIsEntered() {
        // Cleared because the static music service could be left bound by another test.
        app.music.MusicController.service = null;
        TestServer.login("13800000004");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.searchInput.setText("三国");
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = a.findViewById(R.id.container);
        assertTrue(TestServer.waitFor(() -> Screens.texts(results).contains("夜听三国")));
        View row = find(results, "夜听三国");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The room opens asynchronously; peekNextStartedActivity leaves the intent queued so
        // getNextStartedActivity can take it next.
        assertTrue(TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent room = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("100001", room.getStringExtra("ROOM_ID"));
        // The chat account hy4 belongs to the user logged in above.
        assertEquals("hy4", NIMClient.getService(AuthService.class).account());
    }

    private static View find(View v, String text) {
        // contentEquals compares with any CharSequence, so styled text matches too; the method
        // returns null when no view in the subtree matches.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
