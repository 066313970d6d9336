/*
 * Drives the scanner screen with synthetic camera frames: a blank frame leaves it open, while a
 * frame holding a QR code closes it with RESULT_OK and the decoded text under "codedContent".
 * frame builds the luminance bytes, and CameraFrameProvider.feed pushes them into the activity, so
 * the activity must be set up before the first feed.
 */
package com.fm.hy960.app.scan.zxing.android;

import static org.junit.Assert.*;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import camera.CameraFrameProvider;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /** A 640x480 grey preview frame with the QR code of text in its centre (white where blank). */
    static byte[] frame(String text) throws Exception {
        // A null text gives an all-clear 200x200 matrix, so the frame stays uniformly white and
        // holds nothing to decode.
        BitMatrix m = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        byte[] y = new byte[640 * 480];
        java.util.Arrays.fill(y, (byte) 255);
        // The code's top-left lands at row 140, column 220, which centres it, since (480-200)/2 =
        // 140 and (640-200)/2 = 220; set modules become 0 (black) in the row-major grey plane.
        for (int r = 0; r < 200; r++)
            for (int c = 0; c < 200; c++)
                if (m.get(c, r)) y[(140 + r) * 640 + 220 + c] = 0;
        return y;
    }

    @Test
    public void decodesTheFramesQrCodeAndReturnsIt() throws Exception {
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity a = c.get();
        // The feed call reports true, yet the activity stays unfinished, so an undecodable frame
        // is ignored.
        assertTrue(CameraFrameProvider.feed(frame(null), 640, 480));
        assertFalse(a.isFinishing());
        CameraFrameProvider.feed(frame("http://example.com/h5/spot?id=12"), 640, 480);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals("http://example.com/h5/spot?id=12", Shadows.shadowOf(a).getResultIntent().getStringExtra("codedContent"));
    }
}
