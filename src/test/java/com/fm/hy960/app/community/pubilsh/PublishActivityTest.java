/*
 * Drives the post editor: picking a circle, refusing an empty post, and sending text, photos and a
 * recorded voice clip. The first test reaches the editor from the community screen and picks
 * through the circle picker. The second builds the editor directly and feeds it results through
 * onActivityResult. It first sends a photo path with no file, so the upload fails and nothing is
 * posted. It then sends two real images and a clip, after which the store must hold the post and
 * every uploaded file.
 */
package com.fm.hy960.app.community.pubilsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.Screens;
import com.fm.hy960.app.circle.CircleSelectActivity;
import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.app.community.CommunityFragment;
import com.fm.hy960.app.customservice.CustomerServiceActivityTest;
import com.fm.hy960.bean.BaseCircleBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioPlayer2;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest extends Screens {
    @Test
    public void aCreatorPostsTextIntoAPickedCircle() {
        Screens.login(2L);
        AppCompatActivity host = Screens.host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.newInstance()).commitNow();
        // For user 2 the community screen's add button opens the editor.
        host.findViewById(R.id.iv_add).performClick();
        PublishActivity publish = Screens.started(host, PublishActivity.class);

        publish.findViewById(R.id.tv_circle_name).performClick();
        CircleSelectActivity select = Screens.started(publish, CircleSelectActivity.class);
        assertTrue(Screens.texts(select.getWindow().getDecorView()).contains("读书会"));
        ((RecyclerView) select.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        // The picker's result is handed back by hand with the request intent the editor started.
        // The circle name '读书会' must then show in tv_circle_name.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(Screens.texts(publish.findViewById(R.id.tv_circle_name)).contains("读书会"));

        // Publishing with a circle but neither text nor photo must not change the number of posts.
        int before = server.store().rows("posts").size();
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals("no text, no photo: nothing is sent", before, server.store().rows("posts").size());

        ((EditText) publish.findViewById(R.id.et_content)).setText("今晚读第二回");
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals(1, server.store().count("posts", p -> "今晚读第二回".equals(p.getString("content")) && p.getLongValue("topic_id") == 1 && p.getLongValue("user_id") == 2));
        assertTrue(publish.isFinishing());
    }

    @Test
    public void twoPhotosAndAVoiceClipAreUploadedWithThePostAfterAFailedUpload() throws Exception {
        Screens.login(2L);
        // Everything in REQUIRED_PERMISSIONS is granted before the editor is built, so the photo
        // and record controls run without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PublishActivity.REQUIRED_PERMISSIONS);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        BaseCircleBean circle = new BaseCircleBean();
        circle.setId(1);
        // A result for request code 1 with circle 1 under 'base_info' sets the circle without
        // opening the picker.
        publish.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("base_info", circle));
        RecyclerView photos = publish.findViewById(R.id.rv_photo);
        Screens.texts(photos);
        // The first cell of the photo grid opens the picture library's PictureSelectorActivity for
        // a result.
        photos.getChildAt(0).performClick();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", shadowOf(publish).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The selection's compress path points at no file. Publishing with it must end with
        // loadingDialog back to null and no new post.
        LocalMedia gone = new LocalMedia();
        gone.setCompressPath("/no/such/photo.png");
        publish.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(gone))));
        int before = server.store().rows("posts").size();
        publish.findViewById(R.id.tv_publish).performClick();
        assertTrue("a failed upload closes the loading dialog", TestServer.waitFor(() -> publish.loadingDialog == null));
        assertEquals(before, server.store().rows("posts").size());

        // pickedImage yields one image, and its first entry is appended to the selection list. The
        // post is therefore expected to carry two images.
        Intent picked = CustomerServiceActivityTest.pickedImage(server);
        picked.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION).add(PictureSelector.obtainMultipleResult(picked).get(0));
        publish.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked);
        // After the record panel opens, two clicks on the record button start and stop one
        // recording, and the record group must be visible.
        publish.findViewById(R.id.iv_show_record).performClick();
        Screens.texts(publish.getWindow().getDecorView());
        publish.findViewById(R.id.iv_record).performClick();
        publish.findViewById(R.id.iv_record).performClick();
        Screens.texts(publish.getWindow().getDecorView());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.gp_record).getVisibility());
        // Every clip is reported as 1000 ms long with no delay, so the recorded file can be
        // prepared and played before publishing.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        publish.findViewById(R.id.iv_play).performClick();
        Screens.texts(publish.getWindow().getDecorView());
        assertTrue("the clip plays before it is posted", AudioPlayer2.getInstance().isPlaying() && publish.findViewById(R.id.iv_play).isSelected());

        publish.findViewById(R.id.tv_publish).performClick();
        // The post is read only once the editor has finished. It is taken as the last posts row.
        assertTrue(TestServer.waitFor(publish::isFinishing));
        JSONObject post = server.store().last("posts");
        // Each image entry and the audio path must name a file the store holds, and the audio path
        // starts with upload/audio/.
        assertEquals(2, post.getJSONArray("images").size());
        for (Object image : post.getJSONArray("images")) assertNotNull(server.store().file(((JSONObject) image).getString("image")));
        assertTrue(post.toString(), post.getJSONObject("audio_address").getString("audio").startsWith("upload/audio/"));
        assertNotNull(server.store().file(post.getJSONObject("audio_address").getString("audio")));
    }
}
