/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: turns the text of a
 * custom message's attachment into an attachment object.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
