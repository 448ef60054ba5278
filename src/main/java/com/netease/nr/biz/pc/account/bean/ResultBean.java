package com.netease.nr.biz.pc.account.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The account server's answer: result is its status code (201 is success for the SMS steps),
 * code and msg carry the detail; for the SMS limit, number and code are where and what to send.
 */
public class ResultBean implements IGsonBean, IPatchBean {

    private int result;
    private String code;
    private String msg;
    private String number;

    public int getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getNumber() {
        return number;
    }
}
