/*
 * Loads a script URL into a web view. It does so directly when already on the main thread, and
 * otherwise posts the load to the view's own queue, so callers on any thread can use it.
 */
package com.netease.nr.base.misc;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Runs a "javascript:" URL in a web view, on the main thread whatever thread asks (the JavaScript bridge calls in
 * on a thread of its own).
 */
public class JsLoader {

    public static void load(final WebView webView, final String script) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        // Comparing loopers tells whether the caller is on the main thread, where WebView methods
        // must be called.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(script);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        }
    }
}
