package com.example.myzhibo.message;

/**
 * A like ("praise") message body.
 */
public class LikeAttachment extends CustomAttachment {

    public LikeAttachment() {
        super(CustomAttachParser.TYPE_LIKE);
    }
}
