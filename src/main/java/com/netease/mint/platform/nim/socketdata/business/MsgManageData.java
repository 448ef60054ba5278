/*
 * Socket message for management actions and anchor warnings, carrying user and text; both fields
 * are read-only here.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * 管理消息（设置管理员、禁言等）与主播警告
 */
public class MsgManageData extends BaseSocketData {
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
