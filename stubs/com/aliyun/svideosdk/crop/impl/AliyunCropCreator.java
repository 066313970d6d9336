// Stand-in for Aliyun svideo's AliyunCropCreator.
package com.aliyun.svideosdk.crop.impl;

import android.content.Context;
import com.aliyun.svideosdk.crop.AliyunICrop;

public class AliyunCropCreator {
    /**
     * Ignores the context and returns a new stub cropper, while the SDK's creator uses the context
     * to set its cropper up.
     */
    public static AliyunICrop createCropInstance(Context context) { return new AliyunICrop(); }
}
