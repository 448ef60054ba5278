/*
 * Broadcast receiver whose onReceive does nothing, so every intent delivered to it is dropped.
 */
package com.netease.push.newpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushGTReceiver extends BroadcastReceiver {

    public static final String TAG = PushGTReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
