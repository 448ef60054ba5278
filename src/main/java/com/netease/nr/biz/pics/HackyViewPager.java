/*
 * A ViewPager with two hooks added to normal paging. Each scroll position change is passed to an
 * optional listener. While it decides whether to intercept touches, it also watches for a mostly
 * horizontal leftward drag on the last page and fires a swipe-out callback. setNeedScroll(false)
 * turns interception off entirely, so the pager never takes a gesture from its children. An
 * exception thrown during interception is swallowed and treated as not intercepting.
 */
package com.netease.nr.biz.pics;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class HackyViewPager extends ViewPager {

    public interface OnScrollChangedListener {
        void onScrollChanged(ViewPager vp, int l, int t, int oldl, int oldt);
    }

    public interface OnSwipeOutListener {
        void onSwipeOut();
    }

    private OnSwipeOutListener swipeOutListener;
    private OnScrollChangedListener scrollChangedListener;
    private float downX, downY;
    /**
     * The system's scaled touch slop, in pixels; drags shorter than this never count as a swipe.
     */
    private int touchSlop;

    private boolean needScroll = true;

    public HackyViewPager(Context context) {
        super(context);
        init(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!needScroll)
            return false;

        try {
            if (swipeOutListener != null) {
                final float x = event.getX();
                final float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The DOWN position is the reference for every later MOVE delta, and it is
                        // only recorded while a swipe-out listener is set.
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float curX = Math.abs(x - downX);
                        final float curY = Math.abs(y - downY);
                        // Counts as a horizontal drag only past the slop and when horizontal
                        // travel is more than twice the vertical; with slop 16, dx 40 and dy 15
                        // qualifies (20 > 15), but dx 40 and dy 25 does not.
                        if (curX > touchSlop && curX * 0.5f > curY) {
                            // A leftward move on the last adapter item has no next page to go to,
                            // so the listener is told; it fires on every qualifying MOVE event of
                            // the gesture, not once.
                            if (downX > x) {
                                //左滑动
                                if (getCurrentItem() == getAdapter().getCount() - 1) {
                                    swipeOutListener.onSwipeOut();
                                }
                            }
                        }
                        break;
                }
            }
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            // Any exception, including one from a null adapter in the swipe check, makes the pager
            // not intercept this event.
            return false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the pager's own scroll handling, so the listener sees the already-updated
        // offsets.
        if (scrollChangedListener != null)
            scrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        swipeOutListener = listener;
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
