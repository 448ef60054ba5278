/*
 * A ViewPager that can page vertically. In the vertical direction, each touch is remapped so the
 * pager's horizontal drag logic reads vertical motion. A page transformer then turns the
 * horizontal slide into a vertical one. Horizontal is the default and leaves both untouched.
 */
package com.netease.mint.platform.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可竖向翻页的 ViewPager：方向 0 为竖向（上下滑动翻页），1 为横向
 */
public class YViewPager extends ViewPager {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private int direction = HORIZONTAL;

    public YViewPager(Context context) {
        super(context);
    }

    public YViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        this.direction = direction;
        if (direction == VERTICAL) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(true, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Cancels the horizontal slide and moves the page vertically instead.
                    page.setTranslationX(page.getWidth() * -position);
                    // A page at position 1, one page after the current one, sits one height below;
                    // a page at -1 sits one height above.
                    page.setTranslationY(position * page.getHeight());
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }

    /** In the vertical direction the touch is handed to the pager with x and y swapped. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Each axis is scaled to the other's length; in a 1080x1920 view, a touch at y 960 becomes
        // x 540. Applying the swap twice returns the original point.
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (direction != VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is swapped back after interception, because the same event may still go to
        // children, which need real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (direction != VERTICAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
