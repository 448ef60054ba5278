/*
 * Pairs the parsed data of a received chat room custom message with its attachment type, both
 * fixed at construction, so a handler can check the type before using the data.
 */
package com.netease.mint.platform.data.event;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;
import com.netease.mint.platform.nim.socketdata.base.CustomAttachmentType;

/**
 * 收到的一条聊天室自定义消息
 */
public class CustomAttachmentEvent {
    private final BaseSocketData data;
    private final CustomAttachmentType type;

    public CustomAttachmentEvent(BaseSocketData data, CustomAttachmentType type) {
        this.data = data;
        this.type = type;
    }

    public BaseSocketData getData() {
        return data;
    }

    public CustomAttachmentType getType() {
        return type;
    }
}
