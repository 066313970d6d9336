/*
 * Checks that after BusRegistry.register() a posted login_change event reaches a
 * BaseHomeListFragment that is attached to an activity. It counts reload() calls on a minimal
 * subclass.
 */
package com.fm.hy960.app;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.fm.hy960.app.base.BaseHomeListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Without utilcode's Gradle plugin, BusRegistry's table is what lets a post reach its @BusUtils.Bus method. */
@RunWith(RobolectricTestRunner.class)
public class BusRegistryTest {
    /**
     * Public and static with a no-arg constructor, as fragments need. Only reload() does anything,
     * and it counts its calls.
     */
    public static class ListFragment extends BaseHomeListFragment {
        int loads;

        @Override
        public RecyclerView.Adapter createAdapter() {
            return null;
        }

        @Override
        public void loadMore() {
        }

        @Override
        public void reload() {
            loads++;
        }
    }

    @Test
    public void loginChangeReloadsAShownList() {
        BusRegistry.register();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment list = new ListFragment();
        // commitNow attaches the fragment synchronously, so it is added and shown before the post.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        BusUtils.post("login_change");

        // Exactly one reload, so the post reached the fragment once.
        assertEquals(1, list.loads);
    }
}
