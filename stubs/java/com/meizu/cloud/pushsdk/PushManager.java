/*
 * Stand-in for the Meizu (Flyme) push SDK (com.meizu.cloud.pushsdk), which is not served. register makes
 * the device's push id for the app once, keeps it, and reports it to the app's
 * MzPushMessageReceiver through the "com.meizu.flyme.push.intent.REGISTER.FEEDBACK" broadcast.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("mz_push", Context.MODE_PRIVATE);
        String pushId = prefs.getString("pushId", null);
        if (pushId == null) {
            // The push id is made on the device in this stub, while the SDK gets it from the push
            // server.
            pushId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("pushId", pushId).apply();
        }
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId);
        context.sendBroadcast(intent);
    }
}
