/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms), which is not served. getToken
 * makes the device's push token once, keeps it, and hands it to the app's PushReceiver through
 * the "com.huawei.android.push.intent.REGISTRATION" broadcast, as HMS does.
 */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class HuaweiPushApi {

        public PendingResult<TokenResult> getToken(final HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public void setResultCallback(ResultCallback<TokenResult> callback) {
                    Context context = client.getContext();
                    SharedPreferences prefs = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
                    String token = prefs.getString("token", null);
                    if (token == null) {
                        // The token is a random id made and kept on the device, unlike HMS, which
                        // gets it from its push server.
                        token = UUID.randomUUID().toString().replace("-", "");
                        prefs.edit().putString("token", token).apply();
                    }
                    callback.onResult(new TokenResult());
                    Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(PushReceiver.EXTRA_TOKEN, token.getBytes(StandardCharsets.UTF_8));
                    context.sendBroadcast(intent);
                }
            };
        }
    }
}
