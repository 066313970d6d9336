// Stand-in for Aliyun svideo's VideoDisplayMode.
package com.aliyun.svideosdk.common.struct.common;

/**
 * Only FILL here; the SDK also has SCALE.
 */
public enum VideoDisplayMode { FILL }
