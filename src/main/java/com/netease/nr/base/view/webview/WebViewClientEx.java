/*
 * Mirrors WebViewChromeClient on the WebViewClient side: resource loads, history updates, page
 * start and page finish each call onWebViewStateChanged on the held WebViewEx before the default
 * handling runs. When the held view is not a WebViewEx, only the defaults run.
 */
package com.netease.nr.base.view.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientEx extends WebViewClient {

    /**
     * Target of the state hooks, fixed at construction; every callback checks its type before
     * casting.
     */
    private WebView webView;

    public WebViewClientEx(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (this.webView instanceof WebViewEx) {
            ((WebViewEx) this.webView).onWebViewStateChanged(view);
        }
        super.onLoadResource(view, url);
    }

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		if (this.webView instanceof WebViewEx) {
			((WebViewEx) this.webView).onWebViewStateChanged(view);
		}
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (this.webView instanceof WebViewEx) {
			((WebViewEx) this.webView).onWebViewStateChanged(view);
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (this.webView instanceof WebViewEx) {
			((WebViewEx) this.webView).onWebViewStateChanged(view);
		}
		super.onPageFinished(view, url);
	}
}
