/*
 * Checks the trim screen's range buttons on the clip from WAudioCutActivityTest: both ends move in
 * steps of 100 ms and stay between 0 and the recording's length.
 */
package com.fm.hy960.app.audiocut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fm.hy960.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AudioCutActivityTest {

    @Test
    public void previewsTheRangeInStepsOfATenthWithinTheRecording() throws IOException {
        AudioCutActivity activity = Robolectric.buildActivity(AudioCutActivity.class, WAudioCutActivityTest.clip(AudioCutActivity.class)).setup().get();
        // Waits until the clip's length has been read; 2321 ms shows as 0:02.3.
        assertTrue(TestServer.waitFor(() -> "0:02.3".contentEquals(activity.endTimeText.getText())));
        activity.findViewById(R.id.start_remove).performClick(); // already at the start: stays
        assertEquals(0f, activity.startMs, 0);
        activity.findViewById(R.id.start_add).performClick();
        activity.findViewById(R.id.start_add).performClick();
        assertEquals("0:00.2", activity.startTimeText.getText().toString());
        // Trace: start goes 0 → 100 → 200 and shows 0:00.2. End goes 2321 − 100 = 2221 and shows
        // 0:02.2, then 2221 + 100 = 2321, and the second add is held at 2321.
        activity.findViewById(R.id.end_remove).performClick();
        assertEquals("0:02.2", activity.endTimeText.getText().toString());
        activity.findViewById(R.id.end_add).performClick();
        activity.findViewById(R.id.end_add).performClick(); // no further than the recording's end
        assertEquals(2321f, activity.endMs, 0);
    }
}
