/*
 * Parses the award reply into three fields. code and msg have setters, while info is only read
 * from what Gson fills in.
 */
package com.netease.nr.biz.score.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * Answer of a coin award request: code (200 awarded), msg and info.
 */
public class AddExploreScoreResultBean implements IGsonBean, IPatchBean {

    /**
     * Reads 0 when the key is missing, so any value other than 200 counts as no award.
     */
    private int code;
    private String msg;
    private String info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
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
