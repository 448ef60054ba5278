/*
 * A GridView that ignores the height its parent offers and measures with AT_MOST and a very large
 * size, so it reports the full height of all its cells.
 */
package com.netease.nr.biz.fb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 功能: 展开全部内容高度的GridView,适应scrollview嵌套时高度计算
 */
public class FeedBackNaviView extends GridView {

    public FeedBackNaviView(Context context) {
        super(context);
    }

    public FeedBackNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackNaviView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted by 2 to stay inside the bits MeasureSpec leaves for size; its top
        // two bits store the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
