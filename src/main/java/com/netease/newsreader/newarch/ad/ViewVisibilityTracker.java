/*
 * Watches a view on each pre-draw pass and calls a callback once enough of its height is on
 * screen. The callback's return value decides whether watching goes on. After it stops, the
 * listener removes itself on the next pre-draw pass. The view is held weakly, the constructor
 * registers at once, and track supplies the callback; a visible pass before track is called ends
 * tracking.
 */
package com.netease.newsreader.newarch.ad;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.newsreader.newarch.live.LiveValueUtils;

import java.lang.ref.WeakReference;

public class ViewVisibilityTracker implements ViewTreeObserver.OnPreDrawListener {

    private WeakReference<View> viewRef;
    /**
     * Share of the view's height that must be visible, as a percent.
     */
    private int visiblePercent;
    /**
     * Reused on every pass and filled by getLocalVisibleRect.
     */
    private Rect visibleRect = new Rect();
    /**
     * Stays true until a visible pass gets a false or absent answer from the callback.
     */
    private boolean pending = true;
    private VisibilityCallback callback;

    public interface VisibilityCallback {
        boolean onVisible();
    }

    public ViewVisibilityTracker(View view, int visiblePercent) {
        this.viewRef = new WeakReference<>(view);
        this.visiblePercent = visiblePercent;
        register();
    }

    public void register() {
        if (canTrack()) {
            viewRef.get().getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    /**
     * Example: visiblePercent 50 on a 200 px tall view needs at least 100 px of visible height.
     */
    private boolean isVisibleEnough() {
        if (canTrack()) {
            double expectedVisibleHeight = viewRef.get().getHeight() * visiblePercent * 0.01;
            double actualVisibleHeight = Math.abs(visibleRect.bottom - visibleRect.top);
            return actualVisibleHeight >= expectedVisibleHeight;
        }
        return false;
    }

    private boolean canTrack() {
        return LiveValueUtils.bothNotNull(viewRef, viewRef.get());
    }

    public void track(VisibilityCallback callback) {
        this.callback = callback;
    }

    /**
     * Always returns true, so drawing is never cancelled.
     */
    @Override
    public boolean onPreDraw() {
        if (LiveValueUtils.isNotNull(viewRef)) {
            View view = viewRef.get();
            if (LiveValueUtils.isNotNull(view)) {
                if (pending) {
                    // getLocalVisibleRect returns false when no part of the view is visible, so
                    // both this result and the height check must pass.
                    boolean isOnTop = view.getLocalVisibleRect(visibleRect);
                    if (isVisibleEnough() && isOnTop) {
                        // keep tracking only while the callback asks for it
                        pending = callback != null && callback.onVisible();
                    }
                } else {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
            }
        }
        return true;
    }
}
