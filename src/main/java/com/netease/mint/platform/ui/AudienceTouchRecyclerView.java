/*
 * A RecyclerView that coordinates touch handling with an enclosing container. On each intercept
 * check it walks up its ancestors to the first one whose class name contains "RelativeRootView".
 * It then tells that ancestor whether it may intercept the gesture, based on shouldBlockParent.
 * Its own interception result is left to RecyclerView.
 */
package com.netease.mint.platform.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class AudienceTouchRecyclerView extends RecyclerView {
    public AudienceTouchRecyclerView(Context context) {
        super(context);
    }

    public AudienceTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudienceTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The walk stops at the first matching ancestor, or at the top of the hierarchy if none
        // matches, in which case nothing is changed.
        ViewParent parent = this.getParent();
        while (true) {
            if (parent == null) {
                break;
            }
            // Matching is by substring of the class name, so any class whose name contains this
            // text qualifies.
            if (parent.getClass().getName().contains("RelativeRootView")) {
                if(shouldBlockParent(e)){
                    parent.requestDisallowInterceptTouchEvent(true);
                }else{
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            }else{
                parent = parent.getParent();
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Returns false, which allows the parent to intercept, only when there are fewer than 7
     * children, their widths add up to no more than this view's width, and the touch lies at or to
     * the right of that total. Example: three 100px children in a 500px view give w = 300; a touch
     * at x = 350 returns false, and one at x = 250 returns true.
     */
    public boolean shouldBlockParent(MotionEvent e){
        int childCount = getChildCount();
        int HAP = 7;
        // getChildCount counts attached child views, not adapter items. With 7 or more of them the
        // parent is always blocked.
        if(childCount < HAP){
            int w = 0;
            for(int i = 0;i < childCount;i++){
                View child = getChildAt(i);
                w += child.getWidth();
            }
            if(w <= getWidth()){
                // 触点位于子项右侧的空白区域时不拦截父布局
                if(!(e.getX() < w)){
                    return false;
                }
            }
        }
        return true;
    }
}
