/*
 * Base WebView with two hooks, handleJsPrompt and onWebViewStateChanged, that do nothing here; a
 * subclass overrides them to answer prompts or follow the page's state.
 */
package com.netease.nr.base.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

/**
 * WebView whose clients ({@link WebViewClientEx}, {@link WebViewChromeClient}) report each change
 * of the page's state to it and let it take JavaScript prompts. By default it takes no prompt and
 * ignores the state changes; subclasses override the hooks they need.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return true when the prompt was handled here, so no prompt dialog is shown
     */
    public boolean handleJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Returning false leaves the prompt to normal handling; a subclass that returns true must
        // itself confirm or cancel result.
        return false;
    }

    /**
     * Called on page loads, progress, titles and icons.
     */
    public void onWebViewStateChanged(WebView view) {
    }
}
