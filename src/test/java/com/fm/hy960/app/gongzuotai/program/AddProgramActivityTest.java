package com.fm.hy960.app.gongzuotai.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.customservice.CustomerServiceActivityTest;
import com.fm.hy960.app.text.EditTextActivity;
import com.fm.hy960.bean.TabBean;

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

    @Test
    public void createsAnAlbumFromCoverTitleIntroCategoryAndTags() throws IOException {
        StubServer server = TestServer.get();
        long me = TestServer.login("13800000002").getUser().getId();
        AddProgramActivity activity = Robolectric.buildActivity(AddProgramActivity.class).setup().get();
        activity.findViewById(R.id.add).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.biaoti_btn).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        EditTextActivity editor = Robolectric.buildActivity(EditTextActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_text)).setText("汉字的故事");
        editor.findViewById(R.id.tv_save).performClick();
        activity.onActivityResult(AddProgramActivity.REQUEST_TITLE, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        activity.onActivityResult(AddProgramActivity.REQUEST_INTRO, Activity.RESULT_OK, new Intent().putExtra("edit_text", "一字一讲。"));
        TabBean category = new TabBean();
        category.id = 21;
        category.name = "历史";
        activity.getfenleitype(category);
        activity.onActivityResult(AddProgramActivity.REQUEST_TAG, Activity.RESULT_OK, new Intent().putExtra("key_like", "历史,文化"));
        activity.onActivityResult(188, Activity.RESULT_OK, CustomerServiceActivityTest.pickedImage(server));
        assertTrue(TestServer.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));

        activity.findViewById(R.id.add).performClick();
        assertTrue(TestServer.waitFor(activity::isFinishing));
        JSONObject work = server.store().first("works", x -> "汉字的故事".equals(x.getString("name")));
        assertNotNull(work);
        assertEquals(me, work.getLongValue("user_id"));
        assertEquals(21, work.getLongValue("class_id"));
        assertEquals("历史,文化", work.getString("keywords"));
    }
}
