/*
 * Carries the code and message of an answer as two independent string fields with plain getters
 * and setters. Nothing here sets a default, so either stays null until it is set.
 */
package com.netease.nr.base.request.core;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The common head of the server's answers: a result code ("1" for success) and a message.
 */
public class BaseCodeMsgBean implements IGsonBean, IPatchBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
