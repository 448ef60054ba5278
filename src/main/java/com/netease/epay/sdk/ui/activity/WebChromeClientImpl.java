/*
 * Mirrors the WebView's load progress, 0 to 100, onto WebActivity's progress bar, and hides the
 * bar when loading completes.
 */
package com.netease.epay.sdk.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Moves the loading bar of the web screen; it hides once the page is loaded.
 */
public class WebChromeClientImpl extends WebChromeClient {

    private final WebActivity activity;

    public WebChromeClientImpl(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // At 100 the bar is gone. Any lower value, such as 35 after a new page starts, shows the
        // bar again.
        activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
