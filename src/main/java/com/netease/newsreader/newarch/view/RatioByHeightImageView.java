/*
 * Image view whose width is its measured height times the base class's getWHRatio, keeping the
 * height from the normal measure.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.util.AttributeSet;

public class RatioByHeightImageView extends BaseRatioImageView {

    public RatioByHeightImageView(Context context) {
        super(context);
    }

    public RatioByHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredHeight = getMeasuredHeight();
        final int measuredWidth = getMeasuredWidth();
        // E.g. a height of 200 and a ratio of 1.5 give a width of 300; the dimension is reset only
        // when it differs.
        int newWidth = (int) (measuredHeight * getWHRatio());
        if (newWidth != measuredWidth) {
            setMeasuredDimension(newWidth, measuredHeight);
        }
    }
}
