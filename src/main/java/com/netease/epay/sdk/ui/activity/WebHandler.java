/*
 * Runs WebActivity's message handling on the main looper, so close runs on the UI thread whichever
 * thread sent the message. The activity is held only weakly, so a queued message does not keep a
 * finished activity alive.
 */
package com.netease.epay.sdk.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Messages from the page of the web screen: MSG_CLOSE closes the payment page.
 */
public class WebHandler extends Handler {

    public static final int MSG_CLOSE = 1;

    private final WeakReference<WebActivity> activity;

    public WebHandler(WebActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        WebActivity webActivity = activity.get();
        // Messages that arrive after the activity was collected or began finishing are dropped.
        // Any what code other than MSG_CLOSE is ignored.
        if (webActivity == null || webActivity.isFinishing()) {
            return;
        }
        if (msg.what == MSG_CLOSE) {
            webActivity.close(null);
        }
    }
}
