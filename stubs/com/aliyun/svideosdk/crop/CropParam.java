// Stand-in for Aliyun svideo's CropParam: input/output files and the output format.
package com.aliyun.svideosdk.crop;

import android.graphics.Rect;
import com.aliyun.svideosdk.common.struct.common.MediaType;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;

public class CropParam {
    public String inputPath, outputPath;
    public int outputWidth, outputHeight, gop, frameRate, crf;
    public long startTime, endTime;
    public Rect cropRect;
    public VideoDisplayMode scaleMode;
    public VideoQuality quality;
    public VideoCodecs videoCodec;
    public MediaType mediaType;

    public void setInputPath(String p) { inputPath = p; }
    public void setOutputPath(String p) { outputPath = p; }
    public String getOutputPath() { return outputPath; }
    public void setOutputWidth(int w) { outputWidth = w; }
    public int getOutputWidth() { return outputWidth; }
    public void setOutputHeight(int h) { outputHeight = h; }
    public int getOutputHeight() { return outputHeight; }
    public void setCropRect(Rect r) { cropRect = r; }
    public void setStartTime(long t) { startTime = t; }
    public long getStartTime() { return startTime; }
    public void setEndTime(long t) { endTime = t; }
    public void setScaleMode(VideoDisplayMode m) { scaleMode = m; }
    public void setQuality(VideoQuality q) { quality = q; }
    public void setGop(int g) { gop = g; }
    public void setFrameRate(int f) { frameRate = f; }
    public void setCrf(int c) { crf = c; }
    public void setVideoCodec(VideoCodecs c) { videoCodec = c; }
    public void setMediaType(MediaType t) { mediaType = t; }
}
