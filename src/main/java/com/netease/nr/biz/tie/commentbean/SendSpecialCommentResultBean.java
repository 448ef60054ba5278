/*
 * Like SendCommentResultBean but without a post id and with the message named msg; all fields are
 * text, null when absent from the answer, and info can only be read.
 */
package com.netease.nr.biz.tie.commentbean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The answer to a comment posted where no post id comes back: the code ("1" when taken), the
 * message and the reason of a refusal.
 */
public class SendSpecialCommentResultBean implements IGsonBean, IPatchBean {

    private String code;
    private String msg;
    private String info;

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

    public String getInfo() {
        return info;
    }
}
