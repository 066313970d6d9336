/*
 * Drives the album-creation screen end to end against the stub server. An empty submit is refused
 * with a toast. The title then comes back from the real text-editor screen, while the intro and
 * cover arrive as synthetic activity results. The category and tag pickers are built as real
 * activities and tapped, and their result intents are fed back by hand, since separately built
 * activities do not pass results to each other. The test finally reads the stored "works" record
 * to check the owner, category id and joined keywords.
 */
package com.fm.hy960.app.gongzuotai.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.customservice.CustomerServiceActivityTest;
import com.fm.hy960.app.text.EditTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AddProgramActivityTest {

    /**
     * Returns the item view at adapter position i. A RecyclerView binds no holders until it is
     * measured and laid out, so without the fixed 1080x1920 layout
     * findViewHolderForAdapterPosition would return null. Position i must fall within that
     * laid-out area.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void createsAnAlbumFromCoverTitleIntroCategoryAndTags() throws IOException {
        StubServer server = TestServer.get();
        // Logs in so the created work belongs to this id, which is checked against user_id at the
        // end.
        long me = TestServer.login("13800000002").getUser().getId();
        AddProgramActivity activity = Robolectric.buildActivity(AddProgramActivity.class).setup().get();
        activity.findViewById(R.id.add).performClick();
        // Nothing has been filled in yet, so the title check is the first to fail.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.biaoti_btn).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        EditTextActivity editor = Robolectric.buildActivity(EditTextActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_text)).setText("汉字的故事");
        editor.findViewById(R.id.tv_save).performClick();
        // The editor's result is not routed back automatically, so it is delivered by hand with
        // the request code the screen uses for titles.
        activity.onActivityResult(AddProgramActivity.REQUEST_TITLE, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        activity.onActivityResult(AddProgramActivity.REQUEST_INTRO, Activity.RESULT_OK, new Intent().putExtra("edit_text", "一字一讲。"));
        activity.findViewById(R.id.fenlei_btn).performClick(); // the category picker lists the server's programme categories
        ProgramFenleiActivity sorts = Robolectric.buildActivity(ProgramFenleiActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(TestServer.waitFor(() -> sorts.sortsFragment != null && sorts.sortsFragment.recyclerView != null));
        // The category screen nests a list inside row 0 of its outer list, and that inner list
        // holds the two categories.
        RecyclerView categories = row(sorts.sortsFragment.recyclerView, 0).findViewById(R.id.rv_sorts_list);
        assertEquals(2, categories.getAdapter().getItemCount());
        // Picking the first category finishes the picker and writes its name into the screen; the
        // stored work later shows it as class_id 21.
        row(categories, 0).performClick();
        assertTrue(sorts.isFinishing());
        assertEquals("有声书", activity.fenlei_txt.getText().toString());

        activity.findViewById(R.id.biaoqian_btn).performClick(); // tags: at most three of the server's keywords
        AddPragramLikeActivity tags = Robolectric.buildActivity(AddPragramLikeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Waits for all six server keywords before tapping. Rows 0 and 3 become the two tags,
        // stored as 历史,文旅.
        assertTrue(TestServer.waitFor(() -> tags.adapter != null && tags.adapter.getItemCount() == 6));
        row(tags.keyRecyclerView, 0).performClick();
        row(tags.keyRecyclerView, 3).performClick();
        tags.findViewById(R.id.save).performClick();
        activity.onActivityResult(AddProgramActivity.REQUEST_TAG, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        // 188 is the request code the screen uses for the image picker. The cover upload completes
        // asynchronously, hence the wait for the success toast before submitting.
        activity.onActivityResult(188, Activity.RESULT_OK, CustomerServiceActivityTest.pickedImage(server));
        assertTrue(TestServer.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));

        activity.findViewById(R.id.add).performClick();
        // Submitting finishes the screen only once the server has accepted the album.
        assertTrue(TestServer.waitFor(activity::isFinishing));
        JSONObject work = server.store().first("works", x -> "汉字的故事".equals(x.getString("name")));
        assertNotNull(work);
        assertEquals(me, work.getLongValue("user_id"));
        assertEquals(21, work.getLongValue("class_id"));
        assertEquals("历史,文旅", work.getString("keywords"));
    }
}
