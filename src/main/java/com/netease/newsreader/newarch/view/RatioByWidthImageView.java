/*
 * Image view whose height is its measured width divided by the base class's getWHRatio; a ratio of
 * 0 keeps the normal measurement.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.newsreader.newarch.utils.CollectionUtils;

public class RatioByWidthImageView extends BaseRatioImageView {

    public RatioByWidthImageView(Context context) {
        super(context);
    }

    public RatioByWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredWidth = getMeasuredWidth();
        if (!CollectionUtils.isFloatEqual(getWHRatio(), 0.0f)) {
            // E.g. a width of 600 and a ratio of 2 give a height of 300; only the view's own
            // dimension is replaced, as it has no children to remeasure.
            final int newHeight = (int) (measuredWidth / getWHRatio());
            if (newHeight != getMeasuredHeight()) {
                setMeasuredDimension(measuredWidth, newHeight);
            }
        }
    }
}
