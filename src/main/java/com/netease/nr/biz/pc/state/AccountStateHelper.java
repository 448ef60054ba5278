/*
 * Decides whether the account state is ready by combining a static state flag with a server-config
 * switch, and exposes a title and a display text read from the same ServerConfigCache instance.
 */
package com.netease.nr.biz.pc.state;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.nr.base.config.serverconfig.ServerConfigCache;

public class AccountStateHelper {

    /**
     * Starts at -1, so hasStateFlag is false and isAccountReady returns false until state equals
     * 0; no method in this class assigns it.
     */
    private static int state = -1;

    public static void reset() {

    }

    public static void attach(Context context) {

    }

    public static boolean isAccountReady() {
        return hasStateFlag() && isServerEnabled();
    }

    private static boolean hasStateFlag() { return state == 0;}

    public static void checkAccount() {
        if(!isAccountReady()) {

        }
    }

    public static void syncWebView(WebView webView) {
        if(webView != null) {
            if(!isAccountReady()) {

            }
        }
    }

    public static boolean isFeatureEnabled() {
        return false;
    }

    private static boolean isServerEnabled() {
        return ServerConfigCache.getInstance().isUnicomFlowEnabled();
    }

    public static String getConfigValue() {
        return ServerConfigCache.getInstance().getUnicomFlowTitle();
    }

    public static void release() {

    }

    /**
     * Texts longer than ten characters are cut to ten plus "...": a 12-character text becomes its
     * first 10 characters followed by "...", 13 in all. Null or empty text yields an empty string,
     * never null.
     */
    @NonNull
    public static String getDisplayName() {
        String value = ServerConfigCache.getInstance().getUnicomFlowText();
        if(TextUtils.isEmpty(value)) {

        } else if(value.length() > 10) {
            value = value.substring(0, 10) + "...";
        }
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
