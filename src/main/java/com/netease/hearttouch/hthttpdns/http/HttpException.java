/*
 * Signals a non-200 HTTP reply, carrying the status code and the error body read from the server.
 */
package com.netease.hearttouch.hthttpdns.http;

public class HttpException extends Exception {
    private int responseCode;
    private String errorMsg;

    /**
     * Package-private, so only classes in this package raise it.
     */
    HttpException(int responseCode, String errorMsg) {
        this.responseCode = responseCode;
        this.errorMsg = errorMsg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
