/*
 * Tests the "my recordings" screen, seeded in @Before with two empty files in the cache directory.
 * ShadowMediaPlayer is given a 2000 ms length for each file, and the list is written as JSON to
 * preferences before the activity is built. The tests drive the record, play, more, rename and
 * trim dialogs through fragment tags, idling the main looper after each tap that opens one. They
 * check three things: the in-memory recordList and adapter, the "共N条录音" count, and the copy in
 * preferences, which is written asynchronously and so is polled through stored().
 */
package com.fm.hy960.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fm.hy960.R;
import com.fm.hy960.app.audiocut.WAudioCutActivity;
import com.fm.hy960.bean.LocalRecordBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.widget.dialog.LocalRecordDialog;
import com.fm.hy960.widget.dialog.LocalRecordMoreDialog;
import com.fm.hy960.widget.dialog.LocalRecordPlayDialog;
import com.fm.hy960.wky.AppState;

import audio.WaveformParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MyRecordActivityTest {
    private MyRecordActivity activity;

    /** Two saved recordings (files in the app's cache), then the screen, as the workbench's "my recordings" opens it. */
    @Before
    public void open() throws IOException {
        TestServer.get();
        AppState.setAppContext(RuntimeEnvironment.getApplication());
        // Granting recording and storage permissions up front lets the screen and the record
        // dialog go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<LocalRecordBean> saved = new ArrayList<>();
        for (String name : new String[]{"第一段", "第二段"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".aac");
            f.createNewFile();
            // The files are empty, so MediaPlayer would not know their length; MediaInfo gives
            // each one a 2000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
            LocalRecordBean r = new LocalRecordBean();
            r.setName(name);
            r.setPath(f.getPath());
            r.setDuration(2000);
            saved.add(r);
        }
        // The list is written before the activity is built, because the screen loads it during
        // setup; the wait that follows confirms that both entries arrived.
        PreferenceLocalDataSource.INSTANCE.setKeyMyLocalRecord(JSON.toJSONString(saved));
        activity = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> activity.recordList.size() == 2));
    }

    /** What the screen saved (it saves on an io thread). */
    private List<LocalRecordBean> stored() {
        // Reads back the JSON that the screen last saved; it can lag behind recordList, so callers
        // poll it with waitFor.
        return JSON.parseArray(PreferenceLocalDataSource.INSTANCE.getKeyMyLocalRecord(), LocalRecordBean.class);
    }

    private android.view.View row(int i) {
        // A measure and layout at 1080x1920 binds the visible rows, without which
        // findViewHolderForAdapterPosition returns null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return activity.recyclerView.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void recordsANewRecordingOnTopOfTheList() throws IOException {
        activity.findViewById(R.id.iv_start).performClick();
        // Showing a dialog fragment commits it asynchronously; idling the main looper lets
        // findFragmentByTag see it.
        shadowOf(Looper.getMainLooper()).idle();
        LocalRecordDialog dialog = (LocalRecordDialog) activity.getSupportFragmentManager().findFragmentByTag("record");
        dialog.recordButton.performClick();
        // Waiting until at least 300 ms have been recorded and the timer shows text gives the clip
        // a real length before it is stopped.
        assertTrue(TestServer.waitFor(() -> dialog.timeView.getText().length() > 0 && dialog.recorder.elapsedMs >= 300));
        dialog.rootView.findViewById(R.id.iv_close).performClick(); // leaving while recording asks first
        assertEquals("正在录音中，确定退出？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // Dismissing the confirmation keeps recording, so the next tap on the button stops it and
        // saves it.
        ShadowDialog.getLatestDialog().dismiss();

        dialog.recordButton.performClick();
        assertTrue(TestServer.waitFor(() -> activity.recordList.size() == 3));
        // New recordings go to the top of the list at index 0, and the row shows the file's name
        // rather than a given one.
        LocalRecordBean made = activity.recordList.get(0);
        assertTrue(made.getDuration() > 0 && new File(made.getPath()).isFile());
        assertEquals(new File(made.getPath()).getName(), ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("共3条录音", activity.countText.getText().toString());
        assertTrue(TestServer.waitFor(() -> made.getPath().equals(stored().get(0).getPath())));

        row(0).findViewById(R.id.iv_more).performClick(); // the clip is audio of its length: trimmed, its file is shorter
        shadowOf(Looper.getMainLooper()).idle();
        ((LocalRecordMoreDialog) activity.getSupportFragmentManager().findFragmentByTag("more")).rootView.findViewById(R.id.v_cut).performClick();
        WAudioCutActivity cut = Robolectric.buildActivity(WAudioCutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(TestServer.waitFor(() -> cut.endPosition > 0));
        // The trim screen reads the clip's real length, which must be within 32 ms of the length
        // recorded for it.
        assertTrue(cut.duration + " ms read, " + made.getDuration() + " ms recorded", Math.abs(cut.duration - made.getDuration()) <= 32);
        cut.findViewById(R.id.start_add).performClick();
        // start_add moves the start mark forward and baocun saves, so the result is shorter than
        // the source.
        cut.findViewById(R.id.baocun).performClick();
        assertTrue(TestServer.waitFor(() -> activity.recordList.size() == 4));
        // The trimmed copy is appended at the end (index 3), unlike a new recording, and is named
        // "cai-" plus the source name in the cache directory; for example x.aac becomes cai-x.aac.
        LocalRecordBean trimmed = activity.recordList.get(3);
        assertEquals(new File(activity.getCacheDir(), "cai-" + new File(made.getPath()).getName()).getPath(), trimmed.getPath());
        assertTrue(WaveformParser.parse(trimmed.getPath()).getDuration() < cut.duration);
        assertEquals("共4条录音", activity.countText.getText().toString());
    }

    @Test
    public void playsRenamesCutsUploadsAndDeletesRecordings() {
        row(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalRecordPlayDialog play = (LocalRecordPlayDialog) activity.getSupportFragmentManager().findFragmentByTag("play");
        assertEquals("第一段", play.nameView.getText().toString());
        play.playButton.performClick();
        assertTrue(TestServer.waitFor(() -> play.playButton.isSelected()));
        play.rootView.findViewById(R.id.iv_close).performClick();
        // Closing the play dialog stops playback, and the button loses its selected state at once.
        assertTrue(!play.playButton.isSelected());

        row(0).findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((LocalRecordMoreDialog) activity.getSupportFragmentManager().findFragmentByTag("more")).rootView.findViewById(R.id.v_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.newname)).setText("开场白");
        rename.findViewById(R.id.qd_btn).performClick();
        // The row shows the new name right away, while the saved copy is polled on the next line.
        assertEquals("开场白", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(TestServer.waitFor(() -> "开场白".equals(stored().get(0).getName())));

        row(0).findViewById(R.id.iv_more).performClick(); // cut, in the trim screen
        shadowOf(Looper.getMainLooper()).idle();
        ((LocalRecordMoreDialog) activity.getSupportFragmentManager().findFragmentByTag("more")).rootView.findViewById(R.id.v_cut).performClick();
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(WAudioCutActivity.class.getName(), cut.getComponent().getClassName());
        // The trim screen gets the row's LocalRecordBean under "base_info", carrying the name that
        // was just changed.
        assertEquals("开场白", ((LocalRecordBean) cut.getSerializableExtra("base_info")).getName());
        row(0).findViewById(R.id.iv_upload).performClick();
        assertEquals(UploadRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The second row is deleted, leaving only the renamed first recording, both on screen and
        // in preferences.
        row(1).findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((LocalRecordMoreDialog) activity.getSupportFragmentManager().findFragmentByTag("more")).rootView.findViewById(R.id.v_del).performClick();
        // The adapter and the count text update synchronously, while the preferences write is
        // awaited separately.
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("共1条录音", activity.countText.getText().toString());
        assertTrue(TestServer.waitFor(() -> stored().size() == 1));
        assertEquals("开场白", stored().get(0).getName());
    }
}
