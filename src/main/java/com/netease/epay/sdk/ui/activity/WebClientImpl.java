/*
 * Runs when a page starts loading. It sets WebActivity's host line to the host of the page's URL
 * and shows the progress bar. WebChromeClientImpl hides the bar again at full progress.
 */
package com.netease.epay.sdk.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows which site serves the page of the web screen.
 */
public class WebClientImpl extends WebViewClient {

    private final WebActivity activity;

    public WebClientImpl(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A null url, or one without a host such as about:blank, gives an empty host line instead
        // of naming a site.
        String host = url == null ? null : Uri.parse(url).getHost();
        activity.hostView.setText(TextUtils.isEmpty(host) ? "" : "网页由 " + host + " 提供");
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
