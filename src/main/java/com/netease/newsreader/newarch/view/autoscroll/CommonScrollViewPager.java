/*
 * An auto-scrolling pager whose height is derived from its measured width and a width-to-height
 * ratio. The ratio comes from a styled attribute, falls back to 1.97 when absent, and can be
 * changed later through setRatio.
 */
package com.netease.newsreader.newarch.view.autoscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.netease.util.number.NumberUtils;
import com.nt.topline.R;

public class CommonScrollViewPager extends AutoScrollViewPager {

    private float ratio;

    public CommonScrollViewPager(Context context) {
        this(context, null);
    }

    public CommonScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonNewsListHeaderViewPager);
        // Attribute index 0 holds the ratio, and 1.97 applies when the layout does not set it.
        ratio = array.getFloat(0, 1.97f);
        array.recycle();
    }

    public void setRatio(float ratio){
        this.ratio = ratio;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // a ratio of 0 keeps the measured size; otherwise height follows width / ratio
        if (!NumberUtils.floatEquals(ratio, 0.0f)) {
            int width = getMeasuredWidth();
            int height = (int) (width / ratio);
            // Measures a second time with both sizes fixed, so children are laid out at the
            // derived height; the int cast truncates, e.g. 1080 / 1.97 = 548.2 gives 548.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
