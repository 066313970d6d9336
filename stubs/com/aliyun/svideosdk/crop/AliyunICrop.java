// Stand-in for Aliyun svideo's cropper (a native transcoder): startCrop writes the output file as a
// copy of the input (no re-encoding here), reporting progress 0..100 and completion with the
// param's duration; a missing input reports error -1.
package com.aliyun.svideosdk.crop;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AliyunICrop {
    private CropParam param;
    private CropCallback callback;
    private boolean cancelled;

    public void setCropParam(CropParam p) { param = p; }

    public void setCropCallback(CropCallback c) { callback = c; }

    /**
     * Copies the file and calls back before returning, unlike the SDK, which transcodes to the
     * param's size asynchronously.
     */
    public int startCrop() {
        cancelled = false;
        File in = new File(param.inputPath);
        if (!in.isFile()) { callback.onError(-1); return -1; }
        try {
            callback.onProgress(0);
            Files.copy(in.toPath(), new File(param.outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            callback.onError(-1);
            return -1;
        }
        if (cancelled) { callback.onCancelComplete(); return 0; }
        callback.onProgress(100);
        callback.onComplete(param.endTime - param.startTime);
        return 0;
    }

    public void cancel() { cancelled = true; }
}
