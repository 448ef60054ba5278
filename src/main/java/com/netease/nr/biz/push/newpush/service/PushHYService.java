/*
 * Runs on an IntentService worker thread and hands the message extra of each started intent to
 * PushManager.dispatchNeteaseMsg.
 */
package com.netease.nr.biz.push.newpush.service;

import android.app.IntentService;
import android.content.Intent;

import com.netease.nr.biz.push.newpush.PushManager;

public class PushHYService extends IntentService {
    public static final String className = PushHYService.class.getName();

    public PushHYService() {
        super("newsreader_netease_push");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The extra is null when absent; it is passed on without a check.
            String message = intent.getStringExtra("message");
            PushManager.dispatchNeteaseMsg(message);
        }
    }
}
