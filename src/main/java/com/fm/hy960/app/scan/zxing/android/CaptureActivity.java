/*
 * The camera opens on resume and closes on pause, passing each preview frame to onPreviewFrame.
 * Each frame is cropped to the scan rectangle, binarized and decoded; the first success ends the
 * activity with the text, and frames without a code are ignored.
 */
package com.fm.hy960.app.scan.zxing.android;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fm.hy960.R;
import com.fm.hy960.app.scan.zxing.view.ViewfinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import camera.CameraFrameProvider;
import scan.ViewfinderForwarder;

/**
 * QR scanner: decodes the scan square of each camera preview frame with zxing and returns the text
 * as the RESULT_OK extra "codedContent".
 */
public class CaptureActivity extends AppCompatActivity implements CameraFrameProvider.PreviewCallback {
    public CameraFrameProvider camera;
    public ViewfinderView viewfinderView;
    public final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        viewfinderView = findViewById(R.id.viewfinder_view);
        camera = new CameraFrameProvider(this);
        viewfinderView.setCameraManager(camera);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening here and closing in onPause holds the camera only while this screen is in front.
        camera.open(this);
    }

    @Override
    protected void onPause() {
        camera.close();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        Rect r = camera.getPreviewFrameRect();
        try {
            // The rectangle must lie inside width by height, or PlanarYUVLuminanceSource throws
            // IllegalArgumentException; a 1280×720 frame with rect (440,160)-(840,560) is decoded
            // as a 400×400 crop. Only the luminance bytes are read, and the hint passes found
            // points to the viewfinder.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data, width, height, r.left, r.top, r.width(), r.height(), false))),
                    Collections.singletonMap(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderForwarder(viewfinderView))).getText();
            setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
        } finally {
            // reset clears the reader's state so every frame is decoded from scratch, whether it
            // succeeded or not.
            reader.reset();
        }
    }
}
