/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: a message in a chat
 * room.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Unlike the NIM SDK's interface, this is a class whose constructor fixes the room, text and
 * attachment.
 */
public class ChatRoomMessage implements IMMessage {
    private final String roomId;
    private final String content;
    private final MsgAttachment attachment;

    public ChatRoomMessage(String roomId, String content, MsgAttachment attachment) {
        this.roomId = roomId;
        this.content = content;
        this.attachment = attachment;
    }

    @Override
    public String getSessionId() {
        return roomId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.ChatRoom;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }
}
