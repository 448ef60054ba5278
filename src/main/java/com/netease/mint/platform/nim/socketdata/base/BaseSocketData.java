/*
 * Base attachment holding the room id and user id that every parsed custom chat-room message
 * carries, with accessors.
 */
package com.netease.mint.platform.nim.socketdata.base;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;

public class BaseSocketData implements MsgAttachment, Serializable {

    public static final long serialVersionUID = 47832438L;

    /**
     * These key names equal the field names below, so the parser can add these keys to a message's
     * data object and Gson fills the fields when deserializing a subclass.
     */
    public static final String BaseSocket_MsgRoomId = "msgRoomId";
    public static final String BaseSocket_MsgUserId = "msgUserId";

    /**
     * 房间id
     */
    protected int msgRoomId;
    /**
     * 用户id
     */
    protected String msgUserId;

    public int getMsgRoomId() {
        return msgRoomId;
    }

    public void setMsgRoomId(int msgRoomId) {
        this.msgRoomId = msgRoomId;
    }

    public String getMsgUserId() {
        return msgUserId;
    }

    public void setMsgUserId(String msgUserId) {
        this.msgUserId = msgUserId;
    }

    @Override
    public String toJson(boolean b) {
        return null;
    }
}
