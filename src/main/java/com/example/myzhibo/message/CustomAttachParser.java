/*
 * Turns the JSON written by CustomAttachment.toJson back into the matching attachment subclass,
 * choosing by the top-level "type" and reading fields from "data".
 */
package com.example.myzhibo.message;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the room's own message kinds back from their JSON. */
public class CustomAttachParser implements MsgAttachmentParser {
    /**
     * Each constant is the type a subclass passes to super(), so sending and parsing agree only
     * while these numbers stay in step.
     */
    public static final int PRESENT = 1, LIKE = 2, GIFT = 3, TEXT = 4;

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject d = o.optJSONObject("data");
            // Example: {"type":3,"data":{"present":1,"count":2}} becomes GiftAttachment(1, 2); an
            // unknown type returns null.
            switch (o.getInt("type")) {
                case PRESENT:
                    return new NTESPresentAttachment(d.getString("name"), d.getInt("count"), d.optString("image"), d.getDouble("price"));
                case LIKE:
                    return new LikeAttachment();
                case GIFT:
                    return new GiftAttachment(d.getInt("present"), d.getInt("count"));
                case TEXT:
                    MyCustomMsgAttachment text = new MyCustomMsgAttachment();
                    text.setContent(d.optString("content"));
                    return text;
                default:
                    return null;
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing required field ends here and also yields null, so
            // callers get no error.
            return null;
        }
    }
}
