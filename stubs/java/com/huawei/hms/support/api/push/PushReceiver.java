/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms), which is not served: the receiver
 * the app declares for HMS push broadcasts. A token broadcast goes to onToken.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {
    static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    static final String EXTRA_TOKEN = "device_token";

    public enum Event {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the token broadcast is handled here; HMS also delivers push messages, events and
        // push state to the methods below.
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            byte[] token = intent.getByteArrayExtra(EXTRA_TOKEN);
            if (token != null) {
                onToken(context, new String(token, StandardCharsets.UTF_8), intent.getExtras());
            }
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
