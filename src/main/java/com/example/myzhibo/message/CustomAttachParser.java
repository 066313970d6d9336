package com.example.myzhibo.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Reads a received custom message body back into its attachment, by its type; null for an
 * unknown type or a body that is not JSON.
 */
public class CustomAttachParser implements MsgAttachmentParser {
    public static final int TYPE_GIFT = 2;
    public static final int TYPE_LIKE = 3;
    public static final int TYPE_PRESENT = 4;
    public static final int TYPE_TEXT = 5;

    @Override
    public MsgAttachment parse(String attach) {
        try {
            JSONObject json = JSON.parseObject(attach);
            JSONObject data = json.getJSONObject("data");
            switch (json.getIntValue("type")) {
                case TYPE_GIFT:
                    return new GiftAttachment();
                case TYPE_LIKE:
                    return new LikeAttachment();
                case TYPE_PRESENT:
                    return new NTESPresentAttachment(data.getString("name"), data.getIntValue("count"),
                            data.getString("image"), data.getDouble("price"));
                case TYPE_TEXT:
                    MyCustomMsgAttachment text = new MyCustomMsgAttachment();
                    text.setContent(data.getString("content"));
                    return text;
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            return null;
        }
    }
}
