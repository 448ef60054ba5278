/*
 * LinearLayoutCompat whose height is its measured width divided by a ratio taken from the first
 * styleable attribute, with 0 meaning no change.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.nt.topline.R;

public class RatioByWidthLinearLayout extends LinearLayoutCompat {

    private float ratio;

    public RatioByWidthLinearLayout(Context context) {
        this(context,null);
    }

    public RatioByWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioByWidthLinearLayout);
        ratio = ta.getFloat(0, 0.0f);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!CollectionUtils.isFloatEqual(ratio,0.0f)) {
            final int measuredWidth = getMeasuredWidth();
            final int measuredHeight = (int) (measuredWidth / ratio);
            // The second measure pass with exact specs lets children lay out in the final height;
            // e.g. a width of 1080 and a ratio of 1.8 give 600.
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
    }
}
