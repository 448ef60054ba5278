/*
 * Filters incoming broadcasts and forwards push payloads to PushManager.startHYPushService. An
 * intent qualifies only when its action starts with the fixed prefix checked below and it carries
 * non-empty topic and message extras.
 */
package com.netease.nr.biz.push.newpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nr.biz.push.newpush.PushManager;

import java.util.Locale;

public class PushHYReceiver extends BroadcastReceiver {
    public static final String className = PushHYReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // 收到消息
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.startsWith("explore.m.163.com")) {
                String topic = intent.getStringExtra("topic");
                String message = intent.getStringExtra("message");
                if (!TextUtils.isEmpty(topic) && !TextUtils.isEmpty(message)) {
                    // Lowercasing makes the suffix test case-insensitive, so a topic such as
                    // News_Broadcast becomes news_broadcast and matches.
                    topic = topic.toLowerCase(Locale.getDefault());
                    // Any other topic suffix is dropped without action.
                    if (topic.endsWith("broadcast") || topic.endsWith("attachment")) {
                        PushManager.startHYPushService(context, message);
                    }
                }
            }
        }
    }
}
