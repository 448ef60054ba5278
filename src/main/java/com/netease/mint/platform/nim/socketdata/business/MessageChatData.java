/*
 * Socket message for a chat line, carrying the speaking user and what they said; both fields are
 * read-only here.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * 聊天消息：发言的用户与内容
 */
public class MessageChatData extends BaseSocketData {
    private User user;
    private String content;

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }
}
