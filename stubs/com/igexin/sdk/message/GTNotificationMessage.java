// Stand-in for Getui's notification message (only its type is used).
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
}
