/*
 * Forwards WebView chrome callbacks for progress, title, icon, touch icon and new-window requests
 * to the WebViewEx given at construction, so it can refresh its state, then runs the default
 * WebChromeClient handling. JavaScript prompts go first to that view's handleJsPrompt and reach
 * the default only when it declines. When the held view is not a WebViewEx, every callback behaves
 * like a plain WebChromeClient.
 */
package com.netease.nr.base.view.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.netease.newsreader.framework.log.Logger;

public class WebViewChromeClient extends WebChromeClient {

    /**
     * View whose state hooks receive the callbacks; it may differ from the view argument each
     * callback receives.
     */
    private WebView webView;

    public WebViewChromeClient(WebView webView) {
        this.webView = webView;
    }

    /**
     * Final, so subclasses keep the WebViewEx hook; a true result from handleJsPrompt means the
     * prompt is consumed and the default handling is skipped.
     */
    @Override
    final public boolean onJsPrompt(WebView view, String url, String message,
                                    String defaultValue, JsPromptResult result) {
        if (view instanceof WebViewEx) {
            if (((WebViewEx) this.webView).handleJsPrompt(view, url, message,
                    defaultValue, result)) {
                return true;
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (this.webView instanceof WebViewEx) {
            ((WebViewEx) this.webView).onWebViewStateChanged(view);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (this.webView instanceof WebViewEx) {
            ((WebViewEx) this.webView).onWebViewStateChanged(view);
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (this.webView instanceof WebViewEx) {
            ((WebViewEx) this.webView).onWebViewStateChanged(view);
        }
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
                                       boolean precomposed) {
        if (this.webView instanceof WebViewEx) {
            ((WebViewEx) this.webView).onWebViewStateChanged(view);
        }
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        if (this.webView instanceof WebViewEx) {
            ((WebViewEx) this.webView).onWebViewStateChanged(view);
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    /**
     * 系统未提供或获取失败时返回1x1的占位图
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap bm = null;
        // A poster that is null or that throws is replaced by the same 1x1 RGB_565 bitmap, so
        // callers always get a non-null bitmap.
        try {
            bm = super.getDefaultVideoPoster();
            if (bm == null) {
                bm = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            }
        } catch (Exception e) {
            bm = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            Logger.d("WebChromeClientEx getDefaultVideoPoster(Override) Exception:",
                    e.toString());
        }
        return bm;
    }
}
