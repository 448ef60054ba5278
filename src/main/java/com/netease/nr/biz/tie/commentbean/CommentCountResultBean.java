/*
 * Response holder filled from JSON, with no setter for the count or the check flag; every field is
 * text, so the count must be parsed to a number and a field missing from the answer reads as null.
 */
package com.netease.nr.biz.tie.commentbean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The comment count of a news: the answer code (a locked or closed thread answers its own code),
 * the total count and whether new comments are checked before they show ("1").
 */
public class CommentCountResultBean implements IGsonBean, IPatchBean {

    private String code;
    private String tcount;
    private String needCheck;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTcount() {
        return tcount;
    }

    public String getNeedCheck() {
        return needCheck;
    }
}
