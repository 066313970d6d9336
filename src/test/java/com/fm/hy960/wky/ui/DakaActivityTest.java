/*
 * Drives the personal branch of the anchor verification flow and holds two helpers that the other
 * verification tests reuse. fromMine opens the Mine screen, taps the workbench entry and picks an
 * option in the dialog that appears; it returns the screen that option started. toast reads back
 * what a screen showed. The test walks the validation one refusal at a time: no image, then no
 * real name, then a malformed ID number. Only once all of these pass does the confirmation dialog
 * lead to a stored record and a stored file.
 */
package com.fm.hy960.wky.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.customservice.CustomerServiceActivityTest;
import com.fm.hy960.app.gongzuotai.GongzuotaiActivityTest;

import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DakaActivityTest {

    /** The latest toast's text (utilcode's toasts carry it in a view of their own). */
    static String toast() {
        // Idles the main looper first so a toast posted from a callback is shown before it is
        // read; the toast's own message view is tried before the shadow's plain text, since some
        // toasts carry their text only in that view.
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        TextView m = t == null || t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
        return m != null ? m.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Mine's workbench entry for a user who is not an anchor yet: the choice of verification, then its screen. */
    static <T extends Activity> T fromMine(int option, Class<T> screen) {
        AppCompatActivity host = GongzuotaiActivityTest.mine();
        host.findViewById(R.id.tv_workbench).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return Screens.started(host, screen);
    }

    @Test
    public void submitsAPersonalVerificationWithTheUploadedIdPhoto() throws IOException {
        StubServer server = TestServer.get();
        long me = TestServer.login("13900000081").getUser().getId();
        DakaActivity activity = fromMine(R.id.image_btn, DakaActivity.class);
        activity.renzhen.performClick();
        assertEquals("请选择图片", toast());

        // Permissions are granted only after the first refusal, so that the album option can go on
        // to start the picture selector.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.fenmian.performClick(); // the ID photo: from the album, cropped
        ShadowDialog.getLatestDialog().findViewById(R.id.image_btn).performClick();
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onActivityResult(188, Activity.RESULT_OK, CustomerServiceActivityTest.pickedImage(server));
        assertTrue(TestServer.waitFor(() -> "上传成功".equals(toast())));
        activity.renzhen.performClick();
        assertEquals("请输入真实姓名", toast());
        activity.trueName.setText("张三");
        // A 16-character number is refused here, while the 18-character one below, ending in X, is
        // accepted.
        activity.card.setText("1101051949123100");
        activity.renzhen.performClick();
        assertEquals("请输入正确的身份证号码", toast());

        activity.card.setText("11010519491231002X");
        activity.renzhen.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
        assertTrue(TestServer.waitFor(activity::isFinishing));
        JSONObject v = server.store().first("verifications", x -> x.getLongValue("user_id") == me);
        assertEquals(1, v.getIntValue("type"));
        assertEquals("11010519491231002X", v.getString("number"));
        assertTrue(v.getJSONObject("image").getString("image").startsWith("upload/user/"));
        // The uploaded file must exist in the stub store under the path the record keeps, not
        // merely be named there.
        assertTrue(server.store().file(v.getJSONObject("image").getString("image")) != null);
    }
}
