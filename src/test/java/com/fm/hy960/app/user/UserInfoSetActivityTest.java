/*
 * Robolectric tests of the profile editing screen, each driving UserInfoSetActivity through its
 * rows and its save button and then reading the user's record from the store of the server field
 * that Screens provides. Screens supplies login by user id, a host activity, the lookup of a
 * started activity and the texts of a view tree. Results from child screens are fed back with
 * shadowOf(...).receiveResult on the recorded intent. Pickers that appear as dialogs are reached
 * through ShadowDialog.getLatestDialog().
 */
package com.fm.hy960.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.allkey.TvAllKeyActivity;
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

import java.util.List;

/** Mine avatar -> edit my profile: nickname (an empty one refused), avatar upload, sex, birthday and interests. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoSetActivityTest extends Screens {
    @Test
    public void aNewNicknameIsSavedAndAnEmptyOneIsNot() {
        Screens.login(6L);
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        host.findViewById(R.id.iv_user_avatar).performClick();
        UserInfoSetActivity screen = Screens.started(host, UserInfoSetActivity.class);
        // The header shows the stored nickname before any edit, which is the value the empty edit
        // must leave in place.
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains("夜话老周"));

        screen.findViewById(R.id.v_name).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The editor answers with an empty nickname; after the save the stored name is unchanged,
        // so an empty name never replaces it.
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("edit_text", ""));
        screen.findViewById(R.id.save).performClick();
        assertEquals("夜话老周", server.store().user(6).getString("nickname"));

        // The same editor intent is answered a second time, and this result replaces the empty one
        // before the next save.
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("edit_text", "老周夜话"));
        screen.findViewById(R.id.save).performClick();
        assertEquals("老周夜话", server.store().user(6).getString("nickname"));
    }

    @Test
    public void aCroppedAvatarIsUploadedAndSavedOnceTheUploadIsDone() throws Exception {
        Screens.login(5L);
        // The read-storage permission is granted up front so that choosing an image goes on to the
        // picture selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserInfoSetActivity screen = Robolectric.buildActivity(UserInfoSetActivity.class).setup().get();
        screen.findViewById(R.id.v_avatar).performClick();
        ((UploadDialog) ShadowDialog.getLatestDialog()).imageButton.performClick();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The picked image is delivered under request code 188, and the image comes from
        // CustomerServiceActivityTest.pickedImage.
        screen.onActivityResult(188, Activity.RESULT_OK, CustomerServiceActivityTest.pickedImage(server));
        screen.findViewById(R.id.save).performClick();
        // A save while the upload is still running is refused with this toast. The avatar is
        // stored only by a save made after presenter.uploading turns false.
        assertEquals("图片正在上传中", ShadowToast.getTextOfLatestToast());

        assertTrue(TestServer.waitFor(() -> !screen.presenter.uploading));
        screen.findViewById(R.id.save).performClick();
        String avatar = server.store().user(5).getString("avatar");
        // The stored avatar is a path under upload/user/, and the store holds a file under that
        // same path.
        assertTrue(avatar, avatar.startsWith("upload/user/"));
        assertNotNull(server.store().file(avatar));
    }

    @Test
    public void sexBirthdayAndInterestsFromTheirPickersAreSaved() {
        Screens.login(5L);
        UserInfoSetActivity screen = Robolectric.buildActivity(UserInfoSetActivity.class).setup().get();
        screen.findViewById(R.id.v_sex).performClick();
        ((UploadDialog) ShadowDialog.getLatestDialog()).photoButton.performClick();
        screen.findViewById(R.id.v_birthday).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.queding).getParent();
        ((DatePicker) picker.getChildAt(picker.getChildCount() - 1)).updateDate(1990, 4, 20);
        picker.findViewById(R.id.queding).performClick();
        screen.findViewById(R.id.v_like).performClick();
        Intent keywords = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TvAllKeyActivity.class.getName(), keywords.getComponent().getClassName());
        // key_like carries the interests as one comma-separated string, which is shown and stored
        // unchanged.
        shadowOf(screen).receiveResult(keywords, Activity.RESULT_OK, new Intent().putExtra("key_like", "历史,相声"));
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).containsAll(List.of("女", "1990-05-20", "历史,相声")));

        screen.findViewById(R.id.save).performClick();
        JSONObject user = server.store().user(5);
        // Sex, birthday and keywords are compared as one list, so a single failure message shows
        // all three stored values.
        assertEquals(List.of(2, "1990-05-20", "历史,相声"), List.of(user.getIntValue("sex"), user.getString("birthday"), user.getString("keywords")));
    }
}
