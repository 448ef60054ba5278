/*
 * Holds the answer sent back to the web page for one of its requests. The sender fills it through
 * the setters, and Gson then turns it into the JSON text the page reads.
 */
package com.netease.nr.biz.news.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The answer handed back to the web page for a NetRequestBean: the page's request id and name, the
 * http status code (-1 when none) and the response text.
 */
public class NetResponseBean implements IGsonBean, IPatchBean {

    private String id;
    private String name;
    /**
     * An int field starts at 0, so a response with no status must be given -1 through setCode
     * explicitly.
     */
    private int code;
    private String response;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
