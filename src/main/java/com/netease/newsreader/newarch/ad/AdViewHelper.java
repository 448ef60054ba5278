/*
 * Ties one view to the ad it shows now and reports a show once the view has come into sight. bind
 * records the ad and, when no tracker is waiting yet, starts a ViewVisibilityTracker. The
 * tracker's callback reports whichever ad is bound at that moment and remembers it in reported.
 */
package com.netease.newsreader.newarch.ad;

import android.view.View;

import com.netease.newsreader.newarch.bean.AdItemBean;

/**
 * 广告视图助手：把广告绑定到视图上，视图露出足够高度后上报一次展示
 */
public class AdViewHelper {

    private final View view;

    // The ad the view shows now
    private AdItemBean item;

    // The last ad whose show was reported from this view
    private AdItemBean reported;

    // Waits for the view to be seen; null when nothing waits
    private ViewVisibilityTracker tracker;

    private AdViewHelper(View view) {
        this.view = view;
    }

    public static AdViewHelper from(View view) {
        return new AdViewHelper(view);
    }

    /**
     * The show is reported for the ad bound when the view is first seen enough (the ad's rate
     * height, a percent of the view's height), once per ad: binding the same ad again reports
     * nothing new.
     */
    public void bind(AdItemBean item) {
        this.item = item;
        // A tracker that is already waiting keeps its own threshold but reports the newest bind.
        // Bind A, then bind B before the view is seen, and B is reported once, measured by A's
        // rate height; a null bind before then reports nothing.
        if (item == null || item == reported || tracker != null || view == null) {
            return;
        }
        tracker = new ViewVisibilityTracker(view, item.getRateHeight());
        tracker.track(new ViewVisibilityTracker.VisibilityCallback() {
            @Override
            public boolean onVisible() {
                // Cleared first so that a later bind of a new ad can start another tracker.
                tracker = null;
                AdItemBean current = AdViewHelper.this.item;
                if (current != null && current != reported) {
                    reported = current;
                    AdHelper.reportShow(current);
                }
                return false;
            }
        });
    }
}
