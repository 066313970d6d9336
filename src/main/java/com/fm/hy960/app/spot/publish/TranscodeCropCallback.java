/*
 * Turns the video SDK's crop callbacks into an RxJava emitter of progress percentages. Cancel
 * emits 0 and completes. An error code becomes an Exception message. Success repoints the
 * activity's LocalMedia at the crop output and its size, then emits 100 and completes.
 */
package com.fm.hy960.app.spot.publish;

import com.aliyun.svideosdk.crop.CropCallback;

import io.reactivex.FlowableEmitter;

public class TranscodeCropCallback implements CropCallback {
    public final VideoViewActivity activity;
    public final FlowableEmitter<Integer> emitter;

    @Override
    public void onCancelComplete() {
        emitter.onNext(0);
        emitter.onComplete();
    }

    @Override
    public void onComplete(long j) {
        // The crop param read here is the one cropVideo stored before startCrop, so its output
        // path is the transcoded file.
        VideoViewActivity.getMedia(activity).setPath(VideoViewActivity.getCropParam(activity).getOutputPath());
        VideoViewActivity.getMedia(activity).setAndroidQToPath(VideoViewActivity.getCropParam(activity).getOutputPath());
        VideoViewActivity.getMedia(activity).setWidth(VideoViewActivity.getCropParam(activity).getOutputWidth());
        VideoViewActivity.getMedia(activity).setHeight(VideoViewActivity.getCropParam(activity).getOutputHeight());
        emitter.onNext(100);
        emitter.onComplete();
    }

    @Override
    public void onError(int i) {
        emitter.onError(new Exception(String.valueOf(i)));
        emitter.onComplete();
    }

    @Override
    public void onProgress(int i) {
        emitter.onNext(Integer.valueOf(i));
    }

    public TranscodeCropCallback(VideoViewActivity videoViewActivity, FlowableEmitter<Integer> emitter) {
        this.activity = videoViewActivity;
        this.emitter = emitter;
    }
}
