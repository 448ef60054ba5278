/*
 * Turns matching broadcasts into message-received dispatches tagged platform_hy. An intent passes
 * only if three things hold: its action starts with the NETEASE_DOMAIN meta-data value, both the
 * topic and message extras are non-empty, and the topic ends in broadcast or attachment. The
 * message text then goes to PushClient.dispatchAction under extra_message.
 */
package com.netease.push.newpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.push.newpush.PushClient;
import com.netease.push.newpush.PushConfig;

import java.util.Locale;

public class PushHYReceiver extends BroadcastReceiver {

    public static final String TAG = PushHYReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, TAG);
        if (intent != null) {
            String action = intent.getAction();
            String domain = PushConfig.getMetaDataString(context, "NETEASE_DOMAIN");
            // Without a configured domain nothing is accepted. With domain D, an action D.msg
            // passes and any action not beginning with D is dropped.
            if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(action) && action.startsWith(domain)) {
                String topic = intent.getStringExtra("topic");
                String payload = intent.getStringExtra("message");
                if (!TextUtils.isEmpty(topic) && !TextUtils.isEmpty(payload)) {
                    // Lowercasing makes the suffix test ignore case: topic Chat_BROADCAST becomes
                    // chat_broadcast and passes, while chat_broadcasts does not.
                    topic = topic.toLowerCase(Locale.getDefault());
                    if (topic.endsWith("broadcast") || topic.endsWith("attachment")) {
                        Log.i(TAG, payload);
                        if (!TextUtils.isEmpty(payload)) {
                            Bundle args = new Bundle();
                            args.putString("extra_message", payload);
                            args.putString("EXTRA_PLATFORM", "platform_hy");
                            PushClient.dispatchAction(context, "com.netease.push.MESSAGE_RECEIVED", args);
                        }
                    }
                }
            }
        }
    }
}
