/*
 * Drives AddCircleActivity from the management hub with user 3 signed in. Name and description are
 * delivered as if their edit screens had returned, through onActivityResult with the edit_text
 * extra. The test checks only that the image picker starts. Its result comes from
 * CustomerServiceActivityTest.pickedImage and is fed back through onActivityResult, after which
 * the add tap uploads the logo and stores the circle.
 */
package com.fm.hy960.app.circle.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.customservice.CustomerServiceActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TestServer;

/** From the management hub: a circle without a logo is refused; with name, description and a cropped logo it is uploaded and created. */
@RunWith(RobolectricTestRunner.class)
public class AddCircleActivityTest extends Screens {
    @Test
    public void aCircleWithItsLogoIsCreated() throws Exception {
        Screens.login(3L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CircleManageActivity hub = Robolectric.buildActivity(CircleManageActivity.class).setup().get();
        hub.findViewById(R.id.iv_add).performClick();
        AddCircleActivity screen = Screens.started(hub, AddCircleActivity.class);
        screen.onActivityResult(AddCircleActivity.REQUEST_EDIT_NAME, Activity.RESULT_OK, new Intent().putExtra("edit_text", "评书社"));
        screen.onActivityResult(AddCircleActivity.REQUEST_EDIT_INFO, Activity.RESULT_OK, new Intent().putExtra("edit_text", "听评书，聊评书。"));
        // Counts the rows first so the refused attempt can be shown to add nothing.
        int before = server.store().rows("topics").size();
        screen.findViewById(R.id.tv_add).performClick();
        assertEquals("no logo: nothing is sent", before, server.store().rows("topics").size());

        screen.findViewById(R.id.iv_image).performClick();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        screen.onActivityResult(188, Activity.RESULT_OK, CustomerServiceActivityTest.pickedImage(server));
        // With a logo set, the same add tap now sends the request, and the screen finishes once it
        // succeeds.
        screen.findViewById(R.id.tv_add).performClick();
        assertTrue(TestServer.waitFor(screen::isFinishing));
        JSONObject circle = server.store().first("topics", t -> "评书社".equals(t.getString("name")));
        assertEquals(3, circle.getLongValue("user_id"));
        assertEquals("听评书，聊评书。", circle.getString("description"));
        // The logo is stored as a key under upload/sns/ in the row's image object, and the store
        // must hold an uploaded file for that key.
        String key = circle.getJSONObject("image").getString("image");
        assertTrue(key, key.startsWith("upload/sns/"));
        assertNotNull(server.store().file(key));
    }
}
