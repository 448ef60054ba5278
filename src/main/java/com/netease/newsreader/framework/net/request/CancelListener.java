/*
 * Callback run by BaseRequest.cancel with the request's sequence number.
 */
package com.netease.newsreader.framework.net.request;

public interface CancelListener {
    void onCancel(int sequence);
}
