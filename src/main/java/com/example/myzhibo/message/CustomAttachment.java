/*
 * Subclasses pass their type constant to the constructor and override data() with their fields;
 * toJson wraps both in one object, the same whether sending or storing, since send is not read.
 */
package com.example.myzhibo.message;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/** A room's own message kind, sent as {"type": n, "data": {...}} (read back by CustomAttachParser). */
public abstract class CustomAttachment implements MsgAttachment {
    public final int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    public JSONObject data() throws JSONException {
        return new JSONObject();
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("type", type).put("data", data()).toString();
        } catch (JSONException e) {
            // org.json throws only on values it cannot write, such as a NaN double, surfaced here
            // as an unchecked error.
            throw new IllegalStateException(e);
        }
    }
}
