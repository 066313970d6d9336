package com.example.myzhibo.message;

import com.alibaba.fastjson.JSONObject;

/**
 * A text message sent as a custom body.
 */
public class MyCustomMsgAttachment extends CustomAttachment {
    private String content;

    public MyCustomMsgAttachment() {
        super(CustomAttachParser.TYPE_TEXT);
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("content", content);
        return data;
    }
}
