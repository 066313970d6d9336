// Stand-in for NIM's MsgTypeEnum: the message kinds the app handles.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum { text, custom, notification }
