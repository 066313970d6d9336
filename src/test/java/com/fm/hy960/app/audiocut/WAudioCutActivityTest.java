/*
 * Tests the WAudioCutActivity trim screen end to end and supplies clip, which AudioCutActivityTest
 * shares. clip writes a short AAC file into the cache directory and wraps its path in a
 * LocalRecordBean passed as base_info. The test seeds the stored record list and opens
 * MyRecordActivity so it can hear of the saved cut. It then trims 100 ms from each end and checks
 * the new record and its file.
 */
package com.fm.hy960.app.audiocut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fm.hy960.R;
import com.fm.hy960.app.mine.MyRecordActivity;
import com.fm.hy960.bean.LocalRecordBean;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WAudioCutActivityTest {

    /** Opens a trim screen on a recording of 100 ADTS frames of 16 bytes at 44.1 kHz: 2321 ms. */
    static Intent clip(Class<?> screen) throws IOException {
        // Writes to the same file name every time, overwriting the clip from an earlier test.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.aac");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The record carries only a path, so the trim screens take the 2321 ms length from
            // these frames. Changing the frame count changes every expected time.
            for (int frame = 0; frame < 100; frame++) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC, 1, 2, 3, 4, 5, 6, 7, 8, 9});
            }
        }
        LocalRecordBean record = new LocalRecordBean();
        record.setPath(clip.getPath());
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("base_info", record);
    }

    @Test
    public void trimsARecordingIntoANewOneInTheAppsFiles() throws IOException {
        TestServer.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = clip(WAudioCutActivity.class);
        LocalRecordBean other = new LocalRecordBean();
        other.setName("旧录音");
        // Two records are stored, another named one and the clip itself, so the cut becomes the
        // third entry.
        PreferenceLocalDataSource.INSTANCE.setKeyMyLocalRecord(JSON.toJSONString(Arrays.asList(other, intent.getSerializableExtra("base_info"))));
        // Built before the trim screen so it is already running when the saved cut is announced.
        MyRecordActivity records = Robolectric.buildActivity(MyRecordActivity.class).setup().get(); // where the trim is opened from
        WAudioCutActivity activity = Robolectric.buildActivity(WAudioCutActivity.class, intent).setup().get();
        assertTrue(TestServer.waitFor(() -> activity.endPosition > 0));
        assertEquals(2321, activity.duration);
        // One step in from each end: 2321 − 100 − 100 = 2121 ms for the saved cut.
        activity.findViewById(R.id.start_add).performClick();
        activity.findViewById(R.id.end_remove).performClick();

        activity.findViewById(R.id.baocun).performClick();
        assertTrue(TestServer.waitFor(activity::isFinishing));
        assertTrue(TestServer.waitFor(() -> records.recordList.size() == 3)); // the list hears of the new recording
        LocalRecordBean cut = records.recordList.get(2);
        // The cut is written to the cache directory under the clip's file name with a cai- prefix.
        assertEquals(new File(activity.getCacheDir(), "cai-clip.aac").getPath(), cut.getPath());
        assertEquals(2121, cut.getDuration());
        assertTrue(new File(cut.getPath()).isFile());
    }
}
