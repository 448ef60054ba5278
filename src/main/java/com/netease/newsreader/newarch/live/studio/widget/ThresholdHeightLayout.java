/*
 * LinearLayout that, while limiting is on, measures its natural height first and then measures
 * again at exactly min(maxHeight, natural height). The clipped flag records whether that second
 * pass cut the height, for example a natural 500 px with a max of 300 px gives 300 px and clipped
 * true, while a natural 200 px stays at 200 px and clipped false. A maxHeight of zero or less
 * keeps the natural height. When limiting is off only the normal measure runs and clipped keeps
 * its last value.
 */
package com.netease.newsreader.newarch.live.studio.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 高度截取布局，如果实际高度不能达到预设最大高度，保留未截取的完整布局
 */

public class ThresholdHeightLayout extends LinearLayout {

    private int maxHeight;

    private boolean limitEnabled;
    private boolean clipped;

    public ThresholdHeightLayout(@NonNull Context context) {
        this(context, null);
    }

    public ThresholdHeightLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThresholdHeightLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (limitEnabled) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            if (maxHeight > 0) {
                int constraint = Math.min(maxHeight, h);
                // clipped is true only when the natural height is more than maxHeight.
                clipped = h > constraint;
                // The width is fixed to the first pass's result, so only the height changes in the
                // second measure.
                super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(constraint, MeasureSpec.EXACTLY));
            } else {
                clipped = false;
                super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    public void setLimitEnabled(boolean enabled) {
        limitEnabled = enabled;
    }

    public boolean getLimitEnabled() {
        return limitEnabled;
    }

    public boolean getClipped() {
        return clipped;
    }

    /**
     * Without force the new maximum takes effect at the next layout pass that happens for another
     * reason.
     */
    public void setMaxHeight(int maxHeight, boolean force) {
        this.maxHeight = maxHeight;
        if (force) {
            requestLayout();
        }
    }
}
