/*
 * Binds an ad row and decides when the ad counts as exposed. A pre-draw listener is added when the
 * row attaches and removed when it detaches. On each frame it measures the row's visible part,
 * reads the bound bean's visibility rule once per attach, and calls onAdExposed the first time the
 * visible height reaches the required share. The listener, the attach callbacks and
 * parseVisibilityRate share the flags adExposed and hasVisibilityRate. Binding passes the bean to
 * the ad view helper, the download listener and the title and detail views.
 */
package com.netease.newsreader.newarch.base.holder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.netease.newad.validate.AdItemValidator;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.AdViewHelper;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.AdItemViewBinder;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.nr.biz.pc.addownload.AdDownloadViewRefresher;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;
import java.util.Map;

public class AdItemHolder extends BaseItemHolder<AdItemBean> {

    /**
     * Set right after onAdExposed runs, so the hook fires at most once until an attach, or a
     * detach while partly clipped, clears it.
     */
    private boolean adExposed = false;
    private Rect visibleRect = new Rect();
    private boolean hasVisibilityRate = false;
    /**
     * Percent of the row height that must be visible; while it is 0 the check passes on every
     * pre-draw.
     */
    private int visibilityRate = 0;  // 展现比率

    private AdViewHelper itemHelper;
    private AdDownloadViewRefresher downloadHelper;

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Measured before the early returns, so the rect is refreshed on every frame.
            itemView.getLocalVisibleRect(visibleRect);
            if (getData() == null) {
                return true;
            }

            // Parsed here rather than in bindData; if parsing fails the flag stays false and
            // parsing is tried again on the next frame.
            if (!hasVisibilityRate) {
                parseVisibilityRate();
            }

            AdItemValidator adItemValidator = getData().getAdInfo();
            // instanceof is false for null, so a bean with no ad info is never marked exposed.
            if (adExposed || !(adItemValidator instanceof AdItemValidator)) {
                return true;
            }

            // Example: for a 300 px row with rate 50, at least 150 visible px are needed.
            if (isVisibleEnough()) {
                onAdExposed();
                adExposed = true;
            }


            // Returning true lets the frame draw; this listener never cancels drawing.
            return true;
        }
    };


    public AdItemHolder(GlideRequestManager glideRequests, ViewGroup parent, int layoutId, ItemDataProvider<AdItemBean> callback) {
        super(glideRequests, parent, layoutId, callback);

        itemHelper = AdViewHelper.from(itemView);
        downloadHelper = new AdDownloadViewRefresher(this);

        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                adExposed = false;
                itemView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clearing the flag makes the next attach read the rule again, which may then
                // belong to newly bound data.
                hasVisibilityRate = false;
                itemView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                itemView.getLocalVisibleRect(visibleRect);
                // A visible height below the full row height means the row was partly clipped when
                // it left the window.
                if (Math.abs(visibleRect.bottom - visibleRect.top) < itemView.getHeight()) {
                    adExposed = false;
                }
            }
        });
    }

    /**
     * 广告曝光了，视图显示在列表中了
     */
    protected void onAdExposed() {

    }

    /**
     * Only type "0", a height ratio, is handled. A missing map, another type or a rate_height that
     * is not an integer leaves visibilityRate as it was. A missing value also throws
     * NumberFormatException and is caught.
     */
    private void parseVisibilityRate() {
        if (getData() != null) {
            Map<String, String> visibility = getData().getVisibility();
            if (visibility != null) {
                String type = visibility.get("type");
                if ("0".equals(type)) {
                    // 高度比例判定
                    String rateHeightStr = visibility.get("rate_height");
                    try {
                        visibilityRate = Integer.valueOf(rateHeightStr);
                        hasVisibilityRate = true;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private boolean isVisibleEnough() {
        return itemView != null && Math.abs(visibleRect.bottom - visibleRect.top) >= itemView.getHeight() * visibilityRate * 0.01;
    }

    @Override
    public void bindData(AdItemBean itemBean) {
        super.bindData(itemBean);

        itemHelper.bind(itemBean);
        downloadHelper.registerListener(AdHelper.getDownloadUrl(itemBean));

        ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);

        NewsItemViewBinder.bindTitle((TextView) findCachedView(R.id.cl), itemBean, getCallback());


        AdItemViewBinder.bindAdDetails(findCachedView(R.id.at2), itemBean, getCallback());
        NewsItemViewBinder.resetSpecialTag(this);

    }


    @Override
    public void bindData(AdItemBean itemBean, @NonNull List<Object> payloads) {
        super.bindData(itemBean, payloads);

        // Payloads must be non-empty with an Integer first; otherwise get or the cast throws. Tags
        // 6 and 7 redraw only the ad details, and any other tag only stores the bean.
        int tag = (int) payloads.get(0);
        switch (tag) {
            // 局部刷新广告详情
            case 6:
            case 7:
                AdItemViewBinder.bindAdDetails(findCachedView(R.id.at2), itemBean, getCallback());
                break;
        }
    }
}
