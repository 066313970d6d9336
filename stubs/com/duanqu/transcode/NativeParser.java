// Stand-in for Aliyun's NativeParser (native media probe): reads rotation (14), width (6) and
// height (7) with android.media.MediaMetadataRetriever; GOP size and B-frames are not known here (0, false).
package com.duanqu.transcode;

import android.media.MediaMetadataRetriever;

public class NativeParser {
    private MediaMetadataRetriever retriever;

    public void init(String path) {
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
    }

    public String getValue(int key) {
        int k = key == 14 ? MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                : key == 6 ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                : key == 7 ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : -1;
        return k < 0 ? null : retriever.extractMetadata(k);
    }

    public int getMaxGopSize() { return 0; }

    public boolean checkBFrame() { return false; }

    public void release() throws java.io.IOException { retriever.release(); }

    public void dispose() {}
}
