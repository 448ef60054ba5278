/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: the attachment of a
 * custom message.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
