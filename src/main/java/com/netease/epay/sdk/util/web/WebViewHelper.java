/*
 * Exposes itself to a WebView's JavaScript under JS_NAME and forwards the page's close call to a
 * Handler. Only attachWebView adds the interface; the constructor does not. release undoes it.
 */
package com.netease.epay.sdk.util.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Bridge between the payment page and the web screen: the page calls epaysdk.close() once it is
 * done, which is handed to the screen's handler as message 1 (close).
 */
public class WebViewHelper {

    public static final String JS_NAME = "epaysdk";
    public static final int MSG_CLOSE = 1;

    private WebView webView;
    private Handler handler;

    public WebViewHelper(WebView webView) {
        this.webView = webView;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void attachWebView(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, JS_NAME);
    }

    /**
     * Called on a JavaScript thread rather than the UI thread, so the close is passed on as a
     * message to the handler's thread; without a handler it is dropped.
     */
    @JavascriptInterface
    public void close() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CLOSE);
        }
    }

    public void release() {
        if (webView != null) {
            webView.removeJavascriptInterface(JS_NAME);
            webView = null;
        }
        handler = null;
    }
}
