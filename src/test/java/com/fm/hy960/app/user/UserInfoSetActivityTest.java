package com.fm.hy960.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.customservice.CustomerServiceActivityTest;
import com.fm.hy960.app.mine.MineFragment;

import app.chat.dialog.UploadDialog;
import server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mine avatar -> edit my profile: a new nickname from the editor is saved; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoSetActivityTest extends Screens {
    @Test
    public void aNewNicknameIsSavedAndAnEmptyOneIsNot() {
        Screens.login(6L);
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        host.findViewById(R.id.iv_user_avatar).performClick();
        UserInfoSetActivity screen = Screens.started(host, UserInfoSetActivity.class);
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains("夜话老周"));

        screen.findViewById(R.id.v_name).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("edit_text", ""));
        screen.findViewById(R.id.save).performClick();
        assertEquals("夜话老周", server.store().user(6).getString("nickname"));

        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("edit_text", "老周夜话"));
        screen.findViewById(R.id.save).performClick();
        assertEquals("老周夜话", server.store().user(6).getString("nickname"));
    }

    @Test
    public void aCroppedAvatarIsUploadedAndSavedOnceTheUploadIsDone() throws Exception {
        Screens.login(5L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserInfoSetActivity screen = Robolectric.buildActivity(UserInfoSetActivity.class).setup().get();
        screen.findViewById(R.id.v_avatar).performClick();
        ((UploadDialog) ShadowDialog.getLatestDialog()).imageButton.performClick();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        screen.onActivityResult(188, Activity.RESULT_OK, CustomerServiceActivityTest.pickedImage(server));
        screen.findViewById(R.id.save).performClick();
        assertEquals("图片正在上传中", ShadowToast.getTextOfLatestToast());

        assertTrue(TestServer.waitFor(() -> !screen.presenter23.uploading));
        screen.findViewById(R.id.save).performClick();
        String avatar = server.store().user(5).getString("avatar");
        assertTrue(avatar, avatar.startsWith("upload/user/"));
        assertNotNull(server.store().file(avatar));
    }
}
