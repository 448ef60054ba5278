/*
 * Sender summary in a chat message: id, nickname and avatar, read-only once parsed.
 */
package com.netease.mint.platform.data.bean.messagebean.senderUser;

/**
 * 消息中的用户摘要
 */
public class SimpleUserBean {
    private String userId;
    private String nick;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
