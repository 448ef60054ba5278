/*
 * Server response carrying the inherited code and message plus a typed data payload and a post
 * time string, so one class can parse different payloads.
 */
package com.netease.nr.biz.sports;

import com.netease.nr.base.request.core.BaseCodeMsgBean;

public class SportsDataWrapper<T> extends BaseCodeMsgBean {
    private T data;
    private String postTime;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }
}
