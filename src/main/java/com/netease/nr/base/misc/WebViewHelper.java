/*
 * Loads an address into a web view, doing nothing when the view is null or the address is empty.
 */
package com.netease.nr.base.misc;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Loading pages into web views.
 */
public class WebViewHelper {

    public static void loadUrl(WebView webView, String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
