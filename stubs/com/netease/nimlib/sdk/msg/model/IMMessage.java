// Stand-in for NIM's IMMessage: an IM message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getSessionId();
    MsgTypeEnum getMsgType();
    String getFromAccount();
    String getFromNick();
    String getContent();
    MsgAttachment getAttachment();
    Map<String, Object> getRemoteExtension();
    void setRemoteExtension(Map<String, Object> ext);
}
