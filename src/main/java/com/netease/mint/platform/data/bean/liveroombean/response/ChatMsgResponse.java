/*
 * Wraps one MessageChatData in eventData. The getter returns null until setEventData is called,
 * and the reference is kept as given.
 */
package com.netease.mint.platform.data.bean.liveroombean.response;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.nim.socketdata.business.MessageChatData;

public class ChatMsgResponse extends BaseBean {

    private MessageChatData eventData;

    public MessageChatData getEventData() {
        return eventData;
    }

    public void setEventData(MessageChatData eventData) {
        this.eventData = eventData;
    }
}
