/*
 * FrameLayout whose height is derived from its measured width and a width-to-height ratio read
 * from its styleable attributes; a ratio of 0, the default, leaves normal measuring in place.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nt.topline.R;

public class RatioByWidthFrameLayout extends FrameLayout {

    private float widthHeightRatio;

    public RatioByWidthFrameLayout(Context context) {
        this(context, null);
    }

    public RatioByWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioByWidthFrameLayout);
        widthHeightRatio = ta.getFloat(0, 0.0f);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isFloatEqual(widthHeightRatio, 0.0f)) {
            // do not set new measured dimension
        } else {
            final int measuredWidth = getMeasuredWidth();
            final int measuredHeight = (int) (measuredWidth / widthHeightRatio);
            // Measuring again with exact specs, rather than only setting the dimension, makes
            // children measure against the final size; e.g. a width of 720 and a ratio of 1.6 give
            // a height of 450.
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
    }
    
    public static boolean isFloatEqual(float a, float b) {
        return Math.abs(a - b) < 0.000001f;
    }
}
