// Stand-in for NIM's SessionTypeEnum.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum { P2P, ChatRoom }
