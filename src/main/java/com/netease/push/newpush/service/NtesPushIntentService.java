/*
 * Abstract base for an app-supplied service that unpacks push events and hands them to three
 * callbacks. Each intent must carry extras holding a string action and a nested Bundle under args.
 * The action picks the callback, and args supplies platform and payload under the same keys the
 * receivers put in their bundles. Work runs on the IntentService worker thread, one intent at a
 * time.
 */
package com.netease.push.newpush.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class NtesPushIntentService extends IntentService {

    public NtesPushIntentService() {
        // The worker thread is named after this base class, not after the subclass.
        super(NtesPushIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without extras, an action or args are dropped before any callback runs.
        if (intent != null && intent.getExtras() != null) {
            Bundle data = intent.getExtras();
            String action = data.getString("action");
            Bundle args = data.getBundle("args");
            if (!TextUtils.isEmpty(action) && args != null) {
                // Only REGISTRATION, NOTIFICATION_OPENED and MESSAGE_RECEIVED reach a callback.
                // Any other action, including NOTIFICATION_RECEIVED, falls to default and nothing
                // runs. A missing platform or payload key arrives at the callback as null.
                switch (action) {
                    case "com.netease.push.REGISTRATION":
                        String platform = args.getString("EXTRA_PLATFORM");
                        String pushId = args.getString("extra_registration_id");
                        onRegistrationReceived(this, platform, pushId);
                        break;
                    case "com.netease.push.NOTIFICATION_OPENED":
                        platform = args.getString("EXTRA_PLATFORM");
                        String message = args.getString("extra_message");
                        onNotificationOpened(this, platform, message);
                        break;
                    case "com.netease.push.MESSAGE_RECEIVED":
                        platform = args.getString("EXTRA_PLATFORM");
                        message = args.getString("extra_message");
                        onMessageReceived(this, platform, message);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 注册成功回调
     *
     * @param pushId 推送服务端返回的设备唯一标识ID
     */
    protected abstract void onRegistrationReceived(Context context, String platform, String pushId);

    /**
     * 点击通知跳转的回调
     */
    protected abstract void onNotificationOpened(Context context, String platform, String message);

    /**
     * 收到透传消息消息的回调
     */
    protected abstract void onMessageReceived(Context context, String platform, String message);
}
