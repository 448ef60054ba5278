/*
 * A Scroller that multiplies each scroll duration by an adjustable factor, leaving the start point
 * and distance unchanged.
 */
package com.netease.newsreader.newarch.view.autoscroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 用于调节滑动时间
 */
public class ScaleScroller extends Scroller {

    private double durationScale = 1.0;

    public ScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setDurationScale(double scale) {
        durationScale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A 250 ms scroll at scale 2.0 runs 500 ms; the product is truncated to int.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }

}
