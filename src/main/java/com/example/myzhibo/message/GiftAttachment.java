/*
 * Stores the gift kind under "present", the key CustomAttachParser reads back; giftType 2 with
 * count 5 serializes as {"type":3,"data":{"present":2,"count":5}}.
 */
package com.example.myzhibo.message;

import org.json.JSONException;
import org.json.JSONObject;

/** A built-in gift (by kind and count) sent in a room. */
public class GiftAttachment extends CustomAttachment {
    public int giftType;
    public int count;

    public GiftAttachment(int giftType, int count) {
        super(CustomAttachParser.GIFT);
        this.giftType = giftType;
        this.count = count;
    }

    @Override
    public JSONObject data() throws JSONException {
        return new JSONObject().put("present", giftType).put("count", count);
    }
}
