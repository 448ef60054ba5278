/*
 * A ListView that measures its height with AT_MOST and a very large size, so it reports the full
 * height of all rows instead of its parent's limit.
 */
package com.netease.nr.biz.fb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 功能: 反馈列表自定义ListView,适应scrollview嵌套时高度计算
 */
public class FeedBackListView extends ListView {

    public FeedBackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted by 2 because MeasureSpec stores the mode in the top two bits, so
        // only the lower bits can carry the size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
