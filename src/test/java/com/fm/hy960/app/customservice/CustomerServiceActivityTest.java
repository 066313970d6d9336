/*
 * Checks the feedback screen opened from the 'mine' page. Submitting without a picture is refused
 * with a toast. A picked image is uploaded, and the stored feedback row holds the text and an
 * uploaded image path. The static pickedImage builder is also used by the publish tests to form a
 * picture-picker result around a small file in the cache directory.
 */
package com.fm.hy960.app.customservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import androidx.appcompat.app.AppCompatActivity;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.gongzuotai.GongzuotaiActivityTest;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    /**
     * The host's part for a picture pick: OSS uploads go to the server (an IP endpoint), and the
     * picker answers with one cropped image.
     */
    public static Intent pickedImage(StubServer server) throws IOException {
        // The file holds three bytes. Only its presence and the path it is stored under are
        // checked later.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        LocalMedia picked = new LocalMedia();
        // The cut and the compress path name the same file, so either path the receiving screen
        // reads leads to it.
        picked.setCutPath(image.getPath());
        picked.setCompressPath(image.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(picked);
        // The one-item list goes under EXTRA_RESULT_SELECTION, the key
        // PictureSelector.obtainMultipleResult reads in the publish test.
        return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, list);
    }

    @Test
    public void sendsFeedbackWithAnUploadedImage() throws IOException {
        StubServer server = TestServer.get();
        TestServer.login("13900000031");
        // Logs in by phone number and opens the 'mine' page through GongzuotaiActivityTest.mine.
        // Its tv_service entry starts this screen.
        AppCompatActivity mine = GongzuotaiActivityTest.mine();
        mine.findViewById(R.id.tv_service).performClick();
        CustomerServiceActivity activity = Screens.started(mine, CustomerServiceActivity.class);
        activity.findViewById(R.id.tijiao).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        // The pick is delivered with request code 188. Upload success is seen only as a toast, so
        // waitFor polls for it.
        activity.onActivityResult(188, Activity.RESULT_OK, pickedImage(server));
        assertTrue(TestServer.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) activity.findViewById(R.id.problem_edit)).setText("播放页进度条不动");
        ((EditText) activity.findViewById(R.id.phone_edit)).setText("13900000031");
        activity.findViewById(R.id.tijiao).performClick();
        assertTrue(TestServer.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject feedback = server.store().last("feedback");
        assertEquals("播放页进度条不动", feedback.getString("content"));
        // Besides the problem text, the stored image path must lie under upload/user/.
        assertTrue(feedback.getString("image").startsWith("upload/user/"));
    }
}
