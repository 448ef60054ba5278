/*
 * Gson bean holding only the string result code of sending a chat message; compare it as text.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 发送聊天消息的结果；code为"1"时成功
 */
public class MessageData implements IGsonBean, IPatchBean {

    private String code;

    public String getCode() {
        return code;
    }
}
