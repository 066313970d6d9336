/*
 * Covers the video preview step. Each clip's width and height are registered with
 * ShadowMediaMetadataRetriever before the preview is built, and then "next" is tapped. Depending
 * on the size, the clip is either passed on unchanged or transcoded to a "_transcode" file before
 * the next screen starts. A failed transcode leaves the preview open and hides the progress group
 * so the user can try again. The last test also sends the transcoded clip through AddVideoActivity
 * and checks that the stored item points to the transcoded file and holds the clip's bytes.
 */
package com.fm.hy960.app.spot.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.widget.dialog.DialogSelectSpot;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import server.StubServer;

/** A small video goes on as it is, a large one is transcoded before "next" (a failed transcode stays to be retried); the transcoded file survives the preview screen and is the one uploaded. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    @After
    public void tearDown() {
        // Each preview binds the player through SpotTestEnv, so it is released after every test.
        SpotTestEnv.releasePlayer();
    }


    /** Previews a clip of the given size and taps "next". */
    private static ActivityController<VideoViewActivity> preview(File video, String width, String height) {
        // The player must be bound before the activity is set up. The metadata is keyed by file
        // path, so it only applies to this clip.
        SpotTestEnv.bindPlayer();
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        media.setAndroidQToPath(video.getPath());
        // A duration of 30_000 ms is later stored as time_limit 30.
        media.setDuration(30_000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("video", media);
        ActivityController<VideoViewActivity> preview = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        preview.get().findViewById(R.id.tv_next).performClick();
        return preview;
    }

    /** Previews a new clip of the given size, taps "next" and returns the screen it goes on to. */
    private static Intent next(String width, String height) throws Exception {
        // Each call writes a new four-byte file, and the large-video test later compares the
        // uploaded bytes with these four.
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{5, 6, 7, 8});
        ActivityController<VideoViewActivity> preview = preview(video, width, height);
        // Wait until the preview finishes after "next", then take it through pause, stop and
        // destroy before reading the started intent. This shows the transcoded output still exists
        // after the screen is destroyed.
        SpotTestEnv.waitFor(() -> preview.get().isFinishing());
        preview.pause().stop().destroy();
        return shadowOf(preview.get()).getNextStartedActivity();
    }

    @Test
    public void aFailedTranscodeStaysToBeRetried() {
        SpotTestEnv.server();
        // The path does not exist, so transcoding the 1920×1080 clip fails.
        VideoViewActivity preview = preview(new File("/sdcard/DCIM/gone.mp4"), "1920", "1080").get();
        SpotTestEnv.waitFor(() -> !preview.transcoding);
        // After the failure the preview stays open, and the progress group is hidden again so
        // "next" can be retried.
        assertFalse(preview.isFinishing());
        assertEquals(View.GONE, preview.findViewById(R.id.gpTranscoder).getVisibility());
    }

    @Test
    public void smallVideoGoesOnAsItIs() throws Exception {
        SpotTestEnv.server();
        // A 640×360 clip is not transcoded: its path still ends in .mp4 and its width stays 640.
        LocalMedia same = next("640", "360").getParcelableExtra("video");
        assertTrue(same.getAndroidQToPath().endsWith(".mp4"));
        assertEquals(640, same.getWidth());
    }

    @Test
    public void largeVideoIsTranscodedAndTheResultUploaded() throws Exception {
        StubServer server = SpotTestEnv.server();
        SpotTestEnv.login(3);
        Intent next = next("1920", "1080");
        LocalMedia transcoded = next.getParcelableExtra("video");
        File output = new File(transcoded.getAndroidQToPath());
        // A 1920×1080 clip is transcoded to 960×528, written next to the source with a
        // "_transcode" suffix.
        assertTrue(output.getName().endsWith(".mp4_transcode"));
        assertTrue(output.isFile());
        assertEquals(960, transcoded.getWidth());
        assertEquals(528, transcoded.getHeight());

        // The intent VideoViewActivity started is used to open the upload form directly.
        AddVideoActivity form = Robolectric.buildActivity(AddVideoActivity.class, next).setup().get();
        SpotTestEnv.waitFor(() -> form.spotList.size() >= 3);
        // Without a title, confirm must not start uploading.
        form.findViewById(R.id.tv_confirm).performClick();
        assertFalse(form.uploading);
        form.onActivityResult(AddVideoActivity.REQUEST_EDIT_TITLE, Activity.RESULT_OK, new Intent().putExtra("edit_text", "雷峰塔夜景"));
        form.findViewById(R.id.v_spot).performClick();
        form.getSupportFragmentManager().executePendingTransactions();
        DialogSelectSpot dialog = (DialogSelectSpot) form.getSupportFragmentManager().findFragmentByTag("select");
        int leifeng = 0;
        while (dialog.spotAdapter.getItem(leifeng).getId() == null || dialog.spotAdapter.getItem(leifeng).getId() != 3L) leifeng++;
        dialog.listener.onSpotSelected(dialog.spotAdapter.getItem(leifeng));
        form.findViewById(R.id.tv_confirm).performClick();
        SpotTestEnv.waitFor(form::isFinishing);

        JSONObject item = server.store().first("spot_items", x -> "雷峰塔夜景".equals(x.getString("name")));
        assertNotNull(item);
        // The 30_000 ms duration is stored as 30.
        assertEquals(30, item.getLongValue("time_limit"));
        assertTrue(item.getString("url").endsWith(".mp4_transcode"));
        // The stored file holds exactly the clip's four bytes, and the url names the transcoded
        // file.
        assertTrue(Arrays.equals(new byte[]{5, 6, 7, 8}, server.store().file(item.getString("url"))));
    }
}
