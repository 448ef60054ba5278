/*
 * A WebView that draws a thin horizontal progress bar pinned to its visible top edge, driven by
 * its own chrome client, and that applies restricted web settings and a channel-tagged user agent.
 * The constructor builds the bar, adds it as a child, attaches ProgressChromeClient and then runs
 * setupWebSettings. The chrome client hides the bar when a page reaches 100 and shows and updates
 * it otherwise, while onScrollChanged moves the bar to the current scroll offset so it stays in
 * view.
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.utils.ErrorReporter;

public class ProgressWebView extends WebView{

    public ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 5 px high at (0,0) with AbsoluteLayout params, and onScrollChanged casts back
        // to that type, so the params must remain AbsoluteLayout.LayoutParams.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));
        Drawable drawable = context.getResources().getDrawable(R.drawable.mint_progress_bar);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
        // The client keeps a reference to this view so it can reach progressBar from its
        // callbacks.
        setWebChromeClient(new ProgressChromeClient(this));
        setupWebSettings();

        // setWebContentsDebuggingEnabled exists only from API 19, and it is static, so it affects
        // every WebView in the process. The FLAG_DEBUGGABLE check leaves it off in non-debuggable
        // builds.
        if (Build.VERSION.SDK_INT >= 19
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void setupWebSettings() {
        WebSettings webSettings;
        setVerticalScrollBarEnabled(false); // 屏蔽滚动条
        setHorizontalScrollBarEnabled(false);

        this.getSettings().setJavaScriptEnabled(false);/* 禁用javascript*/
        // These interface names are removed from this view so page scripts cannot reach anything
        // bound under them.
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibility");
        this.removeJavascriptInterface("accessibilityTraversal");

        webSettings = this.getSettings();

        webSettings.setSavePassword(false);/* 设置不保存密码*/
        webSettings.setAllowFileAccess(false); /* 禁用访问sd卡 */

        // Only a suffix is appended to the default agent string. For example, with the app channel
        // and versionName "2.0", the result is the default string, a space, the channel token and
        // "/2.0".
        String userAgent = webSettings.getUserAgentString();
        String versionName = getAppVersionName(getContext());
        // Only this branch uses the installed versionName. If the lookup yields "", the suffix
        // ends in a bare slash. The other branches append a fixed suffix.
        if (AppConfig.getChannelType() == ChannelType.MINT_APP) {
            webSettings.setUserAgentString(userAgent + " MintLive/" + versionName);
        } else if(AppConfig.getChannelType() == ChannelType.MINT_NEWS_SDK){
            webSettings.setUserAgentString(userAgent + " NewsApp/1.5.2");
        } else if(AppConfig.getChannelType() == ChannelType.MINT_TOP_LINE){
            webSettings.setUserAgentString(userAgent + " TopLine/1.5.2");
        } else{
            webSettings.setUserAgentString(userAgent + " MintLive/" + "1.5.2");
        }

        // LOAD_NO_CACHE makes every load go to the network and ignore cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Both setters were added in API 16, so older devices skip them.
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(true); // 允许file域加载javascript
            webSettings.setAllowUniversalAccessFromFileURLs(true); // 允许file域访问任何资源
        }
    }

    /**
     * @Description get the app version name.
     */
    public static String getAppVersionName(Context context) {
        // This starts as "" so the method returns "", never null, when getPackageInfo throws (the
        // error is reported and swallowed) or when versionName is null or empty.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return versionName;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The l and t arguments are the new scroll offsets. Copying them into x and y keeps the
        // bar at the visible top-left corner, so scrolling down 300 px puts the bar at y=300 in
        // content coordinates.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Although this is an inner class, it is given the target view explicitly instead of using the
     * enclosing instance.
     */
    public class ProgressChromeClient extends WebChromeClient {
        private ProgressWebView webView;

        public ProgressChromeClient(ProgressWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 means the load finished, so the bar is removed from layout. Any lower
            // value first re-shows a bar hidden by a previous load, then sets its progress against
            // the default maximum of 100.
            if (newProgress == 100) {
                webView.progressBar.setVisibility(GONE);
            } else {
                if (webView.progressBar.getVisibility() == GONE)
                    webView.progressBar.setVisibility(VISIBLE);
                webView.progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
