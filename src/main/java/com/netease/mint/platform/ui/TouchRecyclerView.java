/*
 * A RecyclerView that tracks whether a finger is down. On each intercept check it looks at the
 * ancestor five levels up; if that ancestor's class name contains "CustomVerticalViewPager", it
 * tells it whether it may intercept, using shouldDisallowIntercept. Its own interception result is
 * left to RecyclerView.
 */
package com.netease.mint.platform.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class TouchRecyclerView extends RecyclerView {
    public TouchRecyclerView(Context context) {
        super(context);
    }

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set true on ACTION_DOWN and false on ACTION_UP or ACTION_CANCEL; any other action leaves it
     * unchanged.
     */
    boolean touching = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        try {
            // If any ancestor in this chain is missing, a NullPointerException is thrown and
            // caught below, and the pager is left untouched.
            ViewParent root = this.getParent().getParent().getParent().getParent().getParent();
            if (root.getClass().getName().contains("CustomVerticalViewPager")) {
                if(shouldDisallowIntercept(e)){
                    root.requestDisallowInterceptTouchEvent(true);
                }else{
                    root.requestDisallowInterceptTouchEvent(false);
                }
            }
        } catch (NullPointerException e1) {
            //layouts的数量不是预期的值，这种写法虽然不优雅，但是保证了系统的强壮性，而没有其他影响。
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Returns false, which lets the pager intercept, only when there are fewer than 7 children
     * that leave unused height and the touch's y is inside that unused amount. Example: a 600px
     * view with two 100px children gives d = 400; y = 300 returns false and y = 450 returns true.
     */
    public boolean shouldDisallowIntercept(MotionEvent e){
        int HAP = 7;
        int childCount = getChildCount();
        // With 7 or more attached children, the pager is always blocked.
        if(childCount < HAP){
            int height = 0;
            for(int i = 0;i < childCount;i++){
                View child = getChildAt(i);
                height += child.getHeight();
            }
            int d = getHeight() - height;
            if(d > 0){
                if(e.getY() < d){
                    return false;
                }
            }
        }
        return true;
    }
}
