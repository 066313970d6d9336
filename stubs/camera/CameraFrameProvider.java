package camera;

import android.content.Context;
import android.graphics.Rect;

/**
 * Stands in for the device camera behind the QR scanner. There is no camera here: preview frames
 * (the luminance plane of the camera's NV21 preview) come only from feed(), called by a test or the start.
 */
public class CameraFrameProvider {
    public interface PreviewCallback { void onPreviewFrame(byte[] data, int width, int height); }

    static CameraFrameProvider opened;
    public int screenWidth, screenHeight, previewWidth = 640, previewHeight = 480;
    public PreviewCallback callback;

    public CameraFrameProvider(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public void open(PreviewCallback callback) { this.callback = callback; opened = this; }

    public void close() { if (opened == this) opened = null; }

    /** The scan square on screen: 5/8 of the shorter side, centred. */
    public Rect getFrameRect() { return square(screenWidth, screenHeight); }

    /** The same square in preview-frame coordinates. */
    public Rect getPreviewFrameRect() { return square(previewWidth, previewHeight); }

    static Rect square(int w, int h) {
        int s = Math.min(w, h) * 5 / 8;
        return new Rect((w - s) / 2, (h - s) / 2, (w + s) / 2, (h + s) / 2);
    }

    /** Delivers one preview frame to the open scanner; false when none is open. */
    public static boolean feed(byte[] data, int width, int height) {
        CameraFrameProvider c = opened;
        if (c == null) return false;
        c.previewWidth = width;
        c.previewHeight = height;
        c.callback.onPreviewFrame(data, width, height);
        return true;
    }
}
