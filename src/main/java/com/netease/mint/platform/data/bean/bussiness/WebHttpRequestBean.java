/*
 * A request a web page asks the client to send for it: url, HTTP method name, and parameters as a
 * raw Gson JsonObject.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.google.gson.JsonObject;

/**
 * 网页通过 js 交给客户端发出的请求
 */
public class WebHttpRequestBean {
    private String url;
    private String method;
    private JsonObject data;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /** The request's parameters, or null. */
    public JsonObject getData() {
        return data;
    }
}
