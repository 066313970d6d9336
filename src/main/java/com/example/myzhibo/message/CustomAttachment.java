package com.example.myzhibo.message;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A live-room custom message body: {"type": type, "data": {...}}.
 */
public abstract class CustomAttachment implements MsgAttachment {
    public final int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("data", packData());
        return json.toJSONString();
    }

    protected JSONObject packData() {
        return new JSONObject();
    }
}
