/*
 * Signs in as user 3 and drives AddSoundActivity from its first load of that user's spots to an
 * upload. It injects the picked file through onActivityResult as the picker would, previews it
 * through AudioPlayer2, and sets the title through the edit-title result. The spot comes from the
 * selection dialog's listener. The outcome is read back from the stub store: a spot_items row and
 * a stored file under its URL.
 */
package com.fm.hy960.app.spot.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.fm.hy960.R;
import com.fm.hy960.app.spot.SpotTestEnv;
import com.fm.hy960.widget.dialog.DialogSelectSpot;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.audio.AudioPlayer2;
import server.StubServer;

/** Uploading a sound to one of my spots: refused without a file, then sent to OSS and created on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddSoundActivityTest {

    @Test
    public void soundIsRequiredThenUploadedToTheChosenSpot() throws Exception {
        StubServer server = SpotTestEnv.server();
        // Signs in as user 3; the spot list below loads for this user.
        SpotTestEnv.login(3);
        AddSoundActivity activity = Robolectric.buildActivity(AddSoundActivity.class).setup().get();
        SpotTestEnv.waitFor(() -> activity.spotList.size() >= 3);
        activity.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no file chosen leaves uploading false, so no request starts.
        assertFalse(activity.uploading);

        File audio = File.createTempFile("guide", ".mp3");
        Files.write(audio.toPath(), new byte[]{7, 7, 7});
        LocalMedia media = new LocalMedia();
        media.setPath(audio.getPath());
        media.setAndroidQToPath(audio.getPath());
        // A 3-byte temp file with a reported 65,000 ms duration stands for the picked recording.
        media.setDuration(65_000);
        activity.playButton.performClick();
        // Play before any file is chosen starts nothing.
        assertFalse(AudioPlayer2.getInstance().isPlaying());
        activity.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Preview: play, then stop.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65_000, 0));
        activity.playButton.performClick();
        // The button turns selected once playback has started; the second click stops it and
        // clears the selection.
        SpotTestEnv.waitFor(activity.playButton::isSelected);
        activity.playButton.performClick();
        assertFalse(AudioPlayer2.getInstance().isPlaying());
        assertFalse(activity.playButton.isSelected());
        // Sets the title the way the edit screen's result would.
        activity.onActivityResult(AddSoundActivity.REQUEST_EDIT_TITLE, Activity.RESULT_OK, new Intent().putExtra("edit_text", "断桥残雪"));
        activity.findViewById(R.id.v_spot).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogSelectSpot dialog = (DialogSelectSpot) activity.getSupportFragmentManager().findFragmentByTag("select");
        int lingyin = 0;
        while (dialog.spotAdapter.getItem(lingyin).getId() == null || dialog.spotAdapter.getItem(lingyin).getId() != 2L) lingyin++;
        dialog.listener.onSpotSelected(dialog.spotAdapter.getItem(lingyin));
        assertEquals("灵隐寺", activity.spotText.getText().toString());

        activity.findViewById(R.id.tv_confirm).performClick();
        // The screen finishes once the upload and creation succeed, so the test polls for that.
        SpotTestEnv.waitFor(activity::isFinishing);
        JSONObject sound = server.store().first("spot_items", x -> "断桥残雪".equals(x.getString("name")));
        assertNotNull(sound);
        assertEquals(5, sound.getLongValue("column_id"));
        // time_limit is the 65,000 ms duration in whole seconds, 65, on a row in column 5.
        assertEquals(65, sound.getLongValue("time_limit"));
        // A file stored under the row's URL shows that the bytes reached storage.
        assertNotNull(server.store().file(sound.getString("url")));
    }
}
