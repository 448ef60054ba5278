/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the
 * app calls. Hands a post to the Weibo client. The stand-in plays the client: a post is kept in SHARED and
 * reported done to the activity (when it is the callback) on the main thread. A result intent is
 * read from its "_weibo_resp_errcode" extra: 0 done, 1 cancelled, else failed.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WbShareHandler {

    public static final List<WeiboMultiMessage> SHARED = Collections.synchronizedList(new ArrayList<WeiboMultiMessage>());

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(final WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || message == null) {
            throw new IllegalStateException("not registered");
        }
        SHARED.add(message);
        if (activity instanceof WbShareCallback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((WbShareCallback) activity).onWbShareSuccess();
                }
            });
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        int code = intent.getIntExtra("_weibo_resp_errcode", -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
