// Stand-in for Aliyun svideo's CropCallback.
package com.aliyun.svideosdk.crop;

public interface CropCallback {
    void onProgress(int percent);
    void onError(int code);
    void onComplete(long duration);
    void onCancelComplete();
}
