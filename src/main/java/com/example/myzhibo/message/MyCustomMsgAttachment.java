/*
 * Text travels in "data" under "content"; a null content is dropped by JSONObject.put, so it reads
 * back through optString as an empty string.
 */
package com.example.myzhibo.message;

import org.json.JSONException;
import org.json.JSONObject;

/** A text carried as a custom message. */
public class MyCustomMsgAttachment extends CustomAttachment {
    public String content;

    public MyCustomMsgAttachment() {
        super(CustomAttachParser.TEXT);
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public JSONObject data() throws JSONException {
        return new JSONObject().put("content", content);
    }
}
