/*
 * A ScrollView that reports each scroll position change to at most one ScrollViewListener.
 * onScrollChanged lets the superclass handle the change first and then passes the new and old
 * offsets along with the view itself. With no listener set, scrolling behaves exactly like a plain
 * ScrollView.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{
    /**
     * 滚动监听接口
     */
    public interface ScrollViewListener
    {
        void onScrolled(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context)
    {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener. Passing null stops callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
     * previous ones, in that order as received.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null)
        {
            scrollViewListener.onScrolled(this, l, t, oldl, oldt);
        }

    }
}
