/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the
 * app calls. Signs in through the Weibo client. The stand-in plays the client: it hands back a fresh
 * token for a new user id, valid for 30 days, on the main thread.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final Oauth2AccessToken token = new Oauth2AccessToken(
                String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 10000000000L)),
                UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }
}
