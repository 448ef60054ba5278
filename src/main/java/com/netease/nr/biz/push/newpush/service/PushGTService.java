/*
 * Defines an IntentService whose worker thread is named newsreader_gt_push and whose
 * onHandleIntent ignores every intent.
 */
package com.netease.nr.biz.push.newpush.service;

import android.app.IntentService;
import android.content.Intent;

public class PushGTService extends IntentService {
    public PushGTService() {
        super("newsreader_gt_push");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
