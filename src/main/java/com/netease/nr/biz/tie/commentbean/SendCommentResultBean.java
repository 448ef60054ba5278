/*
 * Response holder filled from JSON; codes come as text, so checks against "1" or "-5" are string
 * comparisons, and a field missing from the answer reads as null. Info has no setter and is only
 * read.
 */
package com.netease.nr.biz.tie.commentbean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The answer to a posted comment: code "1" when it was taken, the post id it got, the message to
 * show and, for a writer who may not comment ("-5"), the reason.
 */
public class SendCommentResultBean implements IGsonBean, IPatchBean {

    private String code;
    private String postid;
    private String message;
    private String info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInfo() {
        return info;
    }
}
