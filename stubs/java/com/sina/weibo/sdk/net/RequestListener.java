/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the
 * app calls. The answer of an API call.
 */
package com.sina.weibo.sdk.net;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(Exception e);
}
