/*
 * Socket message for opening a guard, carrying its user and chat-area text; both fields are
 * read-only here.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * 开通守护的消息
 */
public class ItemGuardData extends BaseSocketData {
    /** 消息的发出者或主角 */
    private User user;
    /** 显示在聊天区的文字 */
    private String msg;

    public User getUser() {
        return user;
    }

    public String getMsg() {
        return msg;
    }
}
