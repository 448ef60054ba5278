/*
 * Answers network questions from the active NetworkInfo of the ConnectivityManager.
 */
package com.netease.mint.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.mint.platform.callback.AppConfig;

/**
 * 网络状态
 */
public class NetworkStateUtils {

    /**
     * A null context, a missing service or no active network all give null, which every check
     * reads as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Uses AppConfig's application context, so it needs no caller context.
     */
    public static boolean isConnected() {
        NetworkInfo info = activeNetwork(AppConfig.getAppContext());
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(AppConfig.getAppContext());
        // isAvailable can be true while a connection is not yet up, so this can pass where
        // isConnected fails.
        return info != null && info.isAvailable();
    }

    /** True when the active connection is a mobile data one. */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Needs an actual connection as well: a mobile network that is only available does not
        // count.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
