/*
 * Carries no fields, so it serializes as {"type":2,"data":{}}.
 */
package com.example.myzhibo.message;

/** A like sent in a room. */
public class LikeAttachment extends CustomAttachment {
    public LikeAttachment() {
        super(CustomAttachParser.LIKE);
    }
}
