/*
 * Forwards a script to JsLoader.load, which ignores null views and empty scripts and switches to
 * the main thread when needed.
 */
package com.netease.nr.base.misc;

import android.webkit.WebView;

/**
 * Calls the page's JavaScript from the app.
 */
public class JsBridgeHelper {

    public static void callJavascript(WebView webView, String script) {
        JsLoader.load(webView, script);
    }
}
