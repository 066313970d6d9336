package com.example.myzhibo.message;

/**
 * A gift message body.
 */
public class GiftAttachment extends CustomAttachment {

    public GiftAttachment() {
        super(CustomAttachParser.TYPE_GIFT);
    }
}
