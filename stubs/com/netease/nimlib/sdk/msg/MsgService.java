// Stand-in for NIM's MsgService: keeps the custom-attachment parser received messages go through.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class MsgService {
    private MsgAttachmentParser parser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) { this.parser = parser; }

    /** A custom attachment as a receiver gets it: through JSON and the registered parser. */
    public MsgAttachment deliver(MsgAttachment sent) {
        if (parser == null || sent == null) return sent;
        MsgAttachment a = parser.parse(sent.toJson(true));
        return a != null ? a : sent;
    }
}
