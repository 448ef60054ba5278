/*
 * Turns the JSON text of a custom chat-room attachment into a MsgAttachment. parse reads the
 * envelope's type and copies its room id and user id into the nested data object. It then hands
 * the type and the rewritten data text to the subclass's dispatcherAttachmentMsg.
 */
package com.netease.mint.platform.nim.socketdata.base;

import com.google.gson.JsonObject;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.JsonUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 消息的解析工作
 */

public abstract class MintBaseCustomDataParser implements MsgAttachmentParser {

    protected static final String KEY_TYPE = "type";
    protected static final String KEY_ROOM_ID = "roomId";
    protected static final String KEY_DATA = "data";

    protected static final String KEY_USER_ID = "userId";

    /**
     * Results of the latest parse call, read right after it by dispatcherAttachmentMsg.
     */
    protected String data;
    protected CustomAttachmentType msgEventType;
    protected int roomId;

    @Override
    public MsgAttachment parse(String s) {
        MsgAttachment attachment = null;

        if (StringUtils.isEmpty(s)) {
            return attachment;
        }

        try {
            JsonObject object = JsonUtil.parseJsonObject(s);
            // An unknown type string makes valueOf throw IllegalArgumentException; a missing key gives
            // a NullPointerException. Either is caught below and yields no attachment.
            msgEventType = CustomAttachmentType.valueOf(object.get(KEY_TYPE).getAsString());

            // Example: {"type":"msg_chat","roomId":12,"userId":"u1","data":{"text":"hi"}} becomes
            // the data text {"text":"hi","msgRoomId":"12","msgUserId":"u1"}; a missing data,
            // roomId or userId throws and returns null.
            JsonObject jsonObject = object.getAsJsonObject(KEY_DATA);
            jsonObject.addProperty(BaseSocketData.BaseSocket_MsgRoomId, object.get(KEY_ROOM_ID).getAsString());
            jsonObject.addProperty(BaseSocketData.BaseSocket_MsgUserId, object.get(KEY_USER_ID).getAsString());
            data = jsonObject.toString();
        } catch (RuntimeException e) {
            return attachment;
        }

        attachment = dispatcherAttachmentMsg(msgEventType, data);
        return attachment;
    }

    protected abstract MsgAttachment dispatcherAttachmentMsg(CustomAttachmentType msgAttachmentType, String data);

}
