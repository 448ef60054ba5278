/*
 * Immutable result that UploadTask builds once, when an upload ends, and hands to the Callback's
 * onSuccess, onFailure or onCancel. Only the tag has a getter; the other values can be read only
 * through toString.
 */
package com.netease.cloud.nos.android.core;

/**
 * Result of an upload: the upload context, the HTTP code of the last request, the server's request
 * id and callback message, or the exception that stopped it.
 */
public class CallRet {

    private final Object tag;
    private final String uploadContext;
    private final int httpCode;
    private final String requestId;
    private final String callbackRetMsg;
    private final Exception exception;

    public CallRet(Object tag, String uploadContext, int httpCode, String requestId, String callbackRetMsg,
               Exception exception) {
        this.tag = tag;
        this.uploadContext = uploadContext;
        this.httpCode = httpCode;
        this.requestId = requestId;
        this.callbackRetMsg = callbackRetMsg;
        this.exception = exception;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // The exception is shown by its message alone, and a missing exception prints as null
        // instead of failing.
        return "CallRet [tag=" + tag + ", uploadContext=" + uploadContext + ", httpCode=" + httpCode
                + ", requestId=" + requestId + ", callbackRetMsg=" + callbackRetMsg
                + ", exception=" + (exception == null ? null : exception.getMessage()) + "]";
    }
}
