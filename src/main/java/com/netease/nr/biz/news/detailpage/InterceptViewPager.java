/*
 * Lets a ViewPager turn off swipe paging while still allowing code to change pages: one flag, true
 * by default, gates both touch entry points.
 */
package com.netease.nr.biz.news.detailpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 支持关闭viewpager左右滑动手势
 */
public class InterceptViewPager extends ViewPager {


    public InterceptViewPager(Context context) {
        super(context);
    }


    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean canScroll = true;

    /**
     * 设置是否支持左右滑动
     * @param scroll
     */
    public void setCanScroll(boolean scroll) {
        this.canScroll = scroll;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the pager never takes over the gesture, so child views keep
        // receiving it.
        if (!canScroll) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach the pager itself are ignored as well, so no drag can start.
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

}
