/*
 * Wraps the WebView with a full-size child view that can hide the page until it is ready, and
 * passes content readiness and scrolling on to optional listeners. The cover follows the view's
 * background color and is toggled by setCoverShown, which may delay the hide on older
 * hardware-accelerated devices in night mode. A pre-draw listener added on attach fires the height
 * callback once content height is nonzero, and destroy blocks later loadUrl calls.
 */
package com.netease.nr.biz.news.detailpage;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.nr.base.view.webview.WebViewEx;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;

/**
 * 带遮盖层的WebView，可在内容显示前遮盖系统WebView
 */
public class NeteaseWebView extends WebViewEx implements ViewTreeObserver.OnPreDrawListener {

    private ContentHeightListener contentHeightListener;

    public interface ContentHeightListener {
        /**
         * 内容高度准备好
         */
        void onContentHeightReady();
    }

    public interface ScrollListener {
        /**
         * @param l
         *            Current horizontal scroll origin.
         * @param t
         *            Current vertical scroll origin.
         * @param oldl
         *            Previous horizontal scroll origin.
         * @param oldt
         *            Previous vertical scroll origin.
         */
        void onWebScrolled(int l, int t, int oldl, int oldt);
    }

    private ScrollListener scrollListener;
    private View coverView;
    private boolean destroyed;

    public NeteaseWebView(Context context) {
        super(context);
        initCoverView();
    }

    public NeteaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCoverView();
    }

    public void setOnContentHeightSuccessCallback(
            ContentHeightListener listener) {
        contentHeightListener = listener;
    }

    public void setOnScrollCallback(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Both constructors call this; the cover matches the parent in both dimensions, so it is drawn
     * over the page content.
     */
    private void initCoverView() {
        final Context context = getContext();
        coverView = new View(context);
        addView(coverView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // coverView is still null while the superclass constructor runs, because initCoverView
        // comes after it, so this check covers any color set before then.
        if (coverView != null) {
            coverView.setBackgroundColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On Honeycomb and later, every measure pass also requests a redraw.
        if (SystemUtils.isHoneycombOrLater()) {
            // 测量前强制重绘
            invalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A view that is preloaded with the page template stays covered until its page is rendered.
     */
    public void setPreloadMode(boolean preload) {
        setCoverShown(preload);
    }

    /**
     * 将系统WebView遮盖住，或者取消遮盖
     *
     * @param cover
     */
    public void setCoverShown(boolean cover) {
        // A pending delayed hide is cancelled first, so the latest call wins. The hide is delayed
        // only in night mode below API 17 with hardware rendering: 800 ms below API 14, and 500 ms
        // from 14 to 16. In every other case the cover is hidden at once.
        removeCallbacks(hideCoverTask);
        if (cover) {
            coverView.setVisibility(VISIBLE);
        } else {
            if (ThemeManager.getInstance().isNightMode()
                    && Build.VERSION.SDK_INT < 17 && isHardwareRendering()) {
                // 夜间模式且硬件加速时延迟隐藏遮盖
                if (Build.VERSION.SDK_INT < 14) {
                    postDelayed(hideCoverTask, 800);
                } else {
                    postDelayed(hideCoverTask, 500);
                }

            } else {
                hideCoverTask.run();
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the cover in the layout while it stops drawing.
     */
    private final Runnable hideCoverTask = new Runnable() {

        @Override
        public void run() {
            if (coverView != null) {
                coverView.setVisibility(INVISIBLE);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on each attach and removed on detach, together with any pending
        // hide, so nothing runs for a detached view.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideCoverTask);
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // Fires at most once per attachment: the listener removes itself as soon as content height
        // is above zero, then notifies. Returning true always lets the frame draw.
        if (getContentHeight() > 0) {
            getViewTreeObserver().removeOnPreDrawListener(this);
            if (contentHeightListener != null) {
                contentHeightListener.onContentHeightReady();
            }
        }

        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onWebScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public void loadUrl(String url) {
        // After destroy() sets the flag, URL loads are dropped instead of reaching the destroyed
        // WebView.
        if (!destroyed) {
            super.loadUrl(url);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }

    private boolean isHardwareRendering() {
        // The version check runs first, so isHardwareAccelerated is consulted only when
        // SystemUtils reports Honeycomb or later.
        return SystemUtils.isHoneycombOrLater() && isHardwareAccelerated();
    }
}
