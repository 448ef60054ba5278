/*
 * Holds the slide listener contract and the root layout that drives it. RelativeRootView watches
 * touches through onInterceptTouchEvent and takes the gesture over once a move is mostly
 * horizontal and past the touch slop. It then reports the finger's horizontal offset from the down
 * point through onSlide, and through onSlideEnd on release or cancel.
 */
package com.netease.mint.platform.view.clearscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 支持清屏手势的 View
 */
public class View {

    /** Receives the horizontal drags on the root view. */
    public interface OnSlideListener {
        /** The finger moved dx pixels to the right since the drag began. */
        void onSlide(float dx);

        /** The drag ended having moved dx pixels to the right. */
        void onSlideEnd(float dx);
    }

    /**
     * 直播间的根布局：横向拖动交给 OnSlideListener；子 View 可用 requestDisallowInterceptTouchEvent 留下手势
     */
    public static class RelativeRootView extends RelativeLayout {
        /**
         * System distance, scaled for the display, that a finger must travel before a move counts
         * as a drag.
         */
        private final int touchSlop;
        private OnSlideListener slideListener;
        private float downX;
        private float downY;
        private boolean sliding;

        public RelativeRootView(Context context) {
            this(context, null);
        }

        public RelativeRootView(Context context, AttributeSet attrs) {
            super(context, attrs);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public void setOnSlideListener(OnSlideListener listener) {
            slideListener = listener;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Without a listener, the layout behaves as a plain RelativeLayout.
            if (slideListener == null) {
                return super.onInterceptTouchEvent(ev);
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    sliding = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // Example: with touch slop 24, dx 30 and dy 10 start a slide, but dx 30 with
                    // dy 40 stays with the children. Returning true makes the framework cancel the
                    // child's touch and send later events to onTouchEvent.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        sliding = true;
                    }
                    break;
                default:
                    break;
            }
            return sliding;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (slideListener == null) {
                return super.onTouchEvent(event);
            }
            float dx = event.getX() - downX;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Claiming the down event keeps the gesture here when no child consumed it, so
                    // later moves arrive even without interception.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    slideListener.onSlide(dx);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reset so that the next gesture must pass the slop test again.
                    sliding = false;
                    slideListener.onSlideEnd(dx);
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
