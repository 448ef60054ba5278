/*
 * CyclicViewPager whose height follows its width through a ratio, which defaults to 1.97 from the
 * styleable. It reports the real page count as its indicator count.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.nt.topline.R;

/**
 * 普通新闻列表header
 *
 */

public class CommonNewsListHeaderViewPager extends CyclicViewPager implements IndicatorProvider {

    private float ratio;

    public CommonNewsListHeaderViewPager(Context context) {
        this(context, null);
    }

    public CommonNewsListHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonNewsListHeaderViewPager);
        ratio = typedArray.getFloat(0,1.97f);
        typedArray.recycle();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // invalidate only redraws, so the new ratio changes the height at the next measure pass.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A ratio of 0 keeps the size from the first measure pass.
        if (CollectionUtils.isFloatEqual(ratio, 0.0f)) {
            return;
        }
        int w = getMeasuredWidth();
        // Example: width 1080 and ratio 1.97 give 1080/1.97 = 548.2, truncated to 548 px; the
        // pager is then measured again with both sizes exact, so its pages get that size.
        int h = (int) (w / ratio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    public int getIndicatorCount() {
        // Real count, without the two extra pages added when cycle is on, so an indicator shows
        // one mark per real page.
        return getNormalCount();
    }
}
