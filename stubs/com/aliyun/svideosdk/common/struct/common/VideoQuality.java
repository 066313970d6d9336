// Stand-in for Aliyun svideo's VideoQuality.
package com.aliyun.svideosdk.common.struct.common;

/**
 * Only HD here; the SDK has further quality levels.
 */
public enum VideoQuality { HD }
