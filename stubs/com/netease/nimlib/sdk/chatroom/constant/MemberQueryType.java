// Stand-in for NIM's MemberQueryType: which room members a query lists.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType { ONLINE_NORMAL, GUEST }
