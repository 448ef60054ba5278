/*
 * A BroadcastReceiver whose onReceive override accepts each delivered intent and does nothing with
 * it.
 */
package com.netease.mint.platform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PageRouterReceiver, 页面
 */
public class PageRouterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
