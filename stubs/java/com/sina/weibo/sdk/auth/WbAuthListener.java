/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the
 * app calls. The outcome of a sign-in.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(String message);
}
