/*
 * Holds the reply to a profile change as gson fills it: an int code and a string message. The code
 * has no setter, so only parsing sets it, while setMsg lets callers replace the message
 * afterwards.
 */
package com.netease.nr.biz.pc.main.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The answer to changing one field of the profile; code 1 is success, msg tells why not.
 */
public class ProfileChangeResultBean implements IGsonBean, IPatchBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
