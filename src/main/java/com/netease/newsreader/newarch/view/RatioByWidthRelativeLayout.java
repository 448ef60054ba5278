/*
 * RelativeLayout whose height is its measured width divided by ratio, which starts from a
 * styleable attribute and can be changed at run time; 0 disables the adjustment.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.nt.topline.R;

public class RatioByWidthRelativeLayout extends RelativeLayout {

    private float ratio;

    public RatioByWidthRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioByWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioByWidthRelativeLayout);
        ratio = ta.getFloat(0, 0.0f);
        ta.recycle();
    }

    public void setWHRatio(float ratio) {
        setRatioAndInvalidate(ratio, true);
    }

    public void setRatioAndInvalidate(float ratio, boolean invalidate) {
        this.ratio = ratio;
        if (invalidate) {
            // invalidate() only schedules a redraw; the new ratio changes the size at the next
            // measure pass, which this method does not request.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!CollectionUtils.isFloatEqual(ratio,0.0f)) {
            final int measuredWidth = getMeasuredWidth();
            final int measuredHeight = (int) (measuredWidth / ratio);
            // Remeasures with exact specs so children see the final size; e.g. a width of 900 and
            // a ratio of 3 give 300.
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
    }
}
