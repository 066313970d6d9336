// Stand-in for Aliyun svideo's MediaType.
package com.aliyun.svideosdk.common.struct.common;

public enum MediaType { ANY_VIDEO_TYPE }
