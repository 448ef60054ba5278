/*
 * Result of a request sent for a web page: the HTTP status code and the response body as text,
 * both set by the sender.
 */
package com.netease.mint.platform.data.bean.bussiness;

/**
 * 客户端代网页发出的请求的结果
 */
public class WebHttpResponseBean {
    private int statusCode;
    private String body;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
