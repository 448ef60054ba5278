/*
 * Stand-in for the Xiaomi MiPush SDK's client (com.xiaomi.mipush.sdk), which is not served.
 * registerPush makes a registration id for the app once, keeps it, and hands it to the app's
 * PushMessageReceiver as a "register" command result, the way the SDK reports it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "mipush_command";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    /**
     * True on a MIUI system, which reports its version in the "ro.miui.ui.version.name" property.
     */
    public static boolean shouldUseMIUIPush(Context context) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object version = properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty((String) version);
        } catch (Exception e) {
            return false;
        }
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        String regId = getRegId(context);
        if (regId == null) {
            // This id is a random string made on the device; the SDK gets its registration id from
            // the push servers, asynchronously.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("regId", regId).putString("appId", appId).apply();
        }
        MiPushCommandMessage result = new MiPushCommandMessage("register", Collections.singletonList(regId), 0L, null);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND, result);
        context.sendBroadcast(intent);
    }

    /**
     * The registration id, or null before registerPush.
     */
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }
}
