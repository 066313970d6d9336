// Stand-in for Getui's command-result message (only its type is used).
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
}
