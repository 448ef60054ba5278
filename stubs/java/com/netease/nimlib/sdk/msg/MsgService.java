/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: sends messages and
 * keeps the parser for custom attachments. With no cloud behind it a sent message is accepted and
 * goes nowhere else.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgService {
    private volatile MsgAttachmentParser customAttachmentParser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        customAttachmentParser = parser;
    }

    public MsgAttachmentParser getCustomAttachmentParser() {
        return customAttachmentParser;
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        InvocationFuture<Void> future = new InvocationFuture<>();
        if (message == null) {
            future.failed(414);
        } else {
            future.success(null);
        }
        return future;
    }
}
