/*
 * Keeps a single pre-built WebView that has already started loading the detail-page template, so a
 * detail page can start from a warm view. obtainPreloadedView hands out the queued view, building
 * one first if the queue is empty, and then queues a fresh replacement. Each view it builds
 * exposes a JS object whose postInvocation URL-decodes its argument and passes it to the callback
 * registered for that view in a shared map. As a theme listener, a switch away from the day theme
 * takes one view out, which also queues a newly built one, and destroys the view it took.
 */
package com.netease.newsreader.newarch.news.detailpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.misc.WebViewHelper;
import com.netease.nr.biz.news.detailpage.NeteaseWebView;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;
import com.nt.topline.debug.DebugSwitches;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * WebView单例，用于详情页面webview预加载
 */
public class WebViewPreloadHolder implements ThemeManager.ThemeListener {
    /**
     * 各webview对应的js接口回调
     */
    private Map<WebView, InvocationCallback> callbacks = new HashMap<>();
    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static WebViewPreloadHolder instance;

    /**
     * 新闻详情页预加载缓存的webview,大小为1
     */
    private LinkedBlockingQueue<NeteaseWebView> preloadedViews;

    public interface InvocationCallback {
        public void onUrlReceived(String url);
    }

    public class JS {

        private NeteaseWebView webView;

        public JS(NeteaseWebView webView) {
            this.webView = webView;
        }

        /**
         * 供页面js调用，解码后回调给该webview注册的监听
         */
        @JavascriptInterface
        public void postInvocation(String url) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // When nothing is registered for this view the call does nothing; if decoding
                // fails, the raw string is passed on unchanged.
                if (webView != null && callbacks.get(webView) != null) {
                    callbacks.get(webView).onUrlReceived(url);
                }
            }
        }
    }

    private WebViewPreloadHolder() {
        preloadedViews = new LinkedBlockingQueue<>(1);
        ThemeManager.getInstance().addListener(this);
    }

    public synchronized static WebViewPreloadHolder getInstance() {
        if (instance == null) {
            instance = new WebViewPreloadHolder();
        }
        return instance;
    }

    public void registerCallback(WebView webView, InvocationCallback callback) {
        synchronized (callbacks) {
            // A null view or callback is ignored, and a second registration for the same view
            // replaces the first.
            if (webView != null && callback != null) {
                callbacks.put(webView, callback);
            }
        }
    }


    public void unregisterCallback(WebView webView) {
        synchronized (callbacks) {
            if (webView != null) {
                callbacks.remove(webView);
            }
        }
    }


    /**
     * 返回一个webView的复用实例，并补充新的预加载实例
     */
    public NeteaseWebView obtainPreloadedView() {
        // The queue is empty on the first call or after a failed build; filling it first means the
        // first call builds two views, one returned and one kept. If a build fails, poll returns
        // null and the caller gets null.
        if (preloadedViews.size() == 0) {
            NeteaseWebView preloadWebView = createWebView(BaseApplication.getInstance());
            if (preloadWebView != null) {
                preloadedViews.add(preloadWebView);
            }
        }
        NeteaseWebView result = preloadedViews.poll();
        NeteaseWebView preloadWebView = createWebView(BaseApplication.getInstance());
        if (preloadWebView != null) {
            preloadedViews.add(preloadWebView);
        }
        return result;
    }

    /**
     * 创建webview实例
     */
    public NeteaseWebView createWebView(Context context) {
        NeteaseWebView webView = null;
        try {
            // Any inflation error returns null, which is why the callers check the result.
            webView = (NeteaseWebView) LayoutInflater.from(context).inflate(R.layout.fo, null);
        } catch (Exception e) {
            return webView;
        }

        // setWebContentsDebuggingEnabled exists from API 19 and applies to every WebView in the
        // process.
        if (DebugSwitches.debugEnabled && Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        int width = ConfigDefault.getPreLoadWebViewWidth();
        int height = ConfigDefault.getPreLoadWebViewHeight();
        //设置WebView的宽、高
        webView.layout(0, 0, width > 0 ? width : SystemUtils.getScreenWidth(), height > 0 ? height : (int) (SystemUtils.getScreenHeight() - 2 * BaseApplication.getInstance().getResources().getDimension(R.dimen.d)));
        webView.clearCache(true);
        webView.setFocusable(false);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存，永远从网络读取页面
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The page script reaches postInvocation under the name "extra"; JS keeps this view so
        // that the callback lookup is per view.
        webView.addJavascriptInterface(new JS(webView), "extra");
        webView.setPreloadMode(true);
        //预加载对应页面！
        WebViewHelper.loadUrl(webView, DetailPageHelper.getDocTemplateUrl() + "?theme=" + (ThemeManager.getInstance().isNightMode() ? "1" : "0"));
        return webView;
    }

    @Override
    public void applyTheme(boolean isDayTheme) {
        // 非日间主题时取出一个预加载的webview并销毁
        if (!isDayTheme && Build.VERSION.SDK_INT > 18) {
            NeteaseWebView webView = obtainPreloadedView();
            if (webView != null) {
                // The view is unregistered before it is destroyed so the callbacks map stops
                // holding it.
                unregisterCallback(webView);
                webView.stopLoading();
                webView.clearView();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroyDrawingCache();
                try {
                    webView.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
