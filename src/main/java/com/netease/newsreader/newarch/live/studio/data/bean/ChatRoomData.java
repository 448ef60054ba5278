/*
 * Gson bean for one page of chat history that also serves as event data; fake is transient, so
 * Gson neither reads nor writes it and it is set only through setFake on objects built in the app.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.bean.IGsonBean;

import java.util.List;

/**
 * 聊天记录；code为"1"时成功。fake标记本地回显的消息，不来自服务器
 */
public class ChatRoomData implements IEventData, IGsonBean {

    private String code;
    private List<ChatRoomMessage> messages;
    private transient boolean fake;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ChatRoomMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatRoomMessage> messages) {
        this.messages = messages;
    }

    public boolean isFake() {
        return fake;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }
}
