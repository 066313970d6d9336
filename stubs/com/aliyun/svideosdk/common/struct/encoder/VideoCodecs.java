// Stand-in for Aliyun svideo's VideoCodecs.
package com.aliyun.svideosdk.common.struct.encoder;

/**
 * Only the FFmpeg codec here; the SDK has others.
 */
public enum VideoCodecs { H264_SOFT_FFMPEG }
