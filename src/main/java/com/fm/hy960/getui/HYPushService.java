/*
 * Subclasses the push SDK's PushService without changing any behavior.
 */
package com.fm.hy960.getui;

import com.igexin.sdk.PushService;

public class HYPushService extends PushService {
}
