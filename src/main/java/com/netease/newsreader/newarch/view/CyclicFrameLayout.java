/*
 * Draws its child views stacked vertically as one strip and scrolls the strip upward one child at
 * a time, pausing showTime milliseconds on each. A posted runnable sets scrolling and invalidates.
 * Each dispatchDraw then moves offset one step, stops at child boundaries, and posts either the
 * next frame or the next pause. The first child is drawn again below the last, so the wrap back to
 * offset 0 looks continuous. Touches and clicks go to whichever child is currently shown.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 自动轮播的图片
 */

public class CyclicFrameLayout extends FrameLayout {

    /**
     * Set by setChildViews; when null or empty nothing is drawn, and a single child is drawn
     * without scrolling or a timer.
     */
    private View[] childViews;

    private boolean scrolling = false;

    /**
     * Vertical canvas translation in pixels, 0 or negative; lastOffset keeps the previous frame's
     * value so a boundary crossed between two frames can be detected.
     */
    private float offset;

    private float lastOffset;

    /**
     * Pause on each child, in milliseconds.
     */
    private int showTime = 6 * 1000;

    private int currentIndex = 0;

    public CyclicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeAllViews();
    }

    public CyclicFrameLayout(Context context) {
        this(context, null);
    }

    public void setChildViews(View[] childViews) {
        removeAllViews();
        this.childViews = childViews;
        if (childViews != null) {
            for (View v : childViews) {
                addView(v);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (childViews == null || childViews.length == 0) {
            return;
        }
        if (childViews.length == 1) {
            super.dispatchDraw(canvas);
            return;
        }
        // heights[i] is the total height of children 0 to i, e.g. heights 100 and 150 give [100,
        // 250]; the last entry is the full strip height.
        int len = childViews.length;
        int[] heights = new int[len]; // 所有childViews的累积高度
        // 注: 此处要考虑各个childViews高度不一致的情况
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < i; j++) {
                heights[i] += childViews[j].getHeight();
            }
            heights[i] += childViews[i].getHeight();
        }
        boolean equalsZero = false;
        if (scrolling) {
            // Example: with two 200 px children each frame moves 20 px, the strip pauses at -200
            // after 10 frames, and after 10 more it reaches -400, where it resets to 0.
            offset -= heights[0] / 10f;// 10f滚动速度10帧完成

            if (compareOffset(offset, -heights[childViews.length - 1]) <= 0) {// restart
                offset = 0;
                equalsZero = true;
            }
        } else if (offset == 0) {
            // Resting at 0 also counts as due, so the first draw posts the next scroll, and each
            // redraw while at 0 restarts that showTime countdown.
            equalsZero = true;
        }

        // Stops at the first boundary, -heights[i], that the offset has passed since the previous
        // frame.
        for (int i = 0; i < len; i++) {
            if (advanceIfDue(equalsZero, -heights[i])) {
                break;
            }
        }
        // Stored after the boundary check, so the next frame compares against this frame's offset.
        lastOffset = offset;
        canvas.save();// save [a1]
        canvas.translate(0, offset);
        // search current index
        currentIndex = 0;
        // currentIndex becomes the first child whose bottom edge lies below the visible top, e.g.
        // offset -200 with heights [200, 400] gives 1; the result is clamped to the last child.
        while (currentIndex < heights.length) {
            if (compareOffset(heights[currentIndex], -offset) > 0) {
                break;
            } else {
                currentIndex++;
            }
        }
        if (currentIndex == heights.length) {
            currentIndex = currentIndex - 1;
        }
        // While moving, children lose focus and pressed state and cannot take focus.
        for (View v : childViews) {
            if (scrolling) {
                v.clearFocus();
                v.setPressed(false);
            }
            v.setFocusable(!scrolling);
        }
        for (int i = 0; i < len; i++) {
            View child = childViews[i];
            final long drawingTime = getDrawingTime();
            drawChild(canvas, child, drawingTime);
            canvas.translate(0, child.getHeight());// 二次绘制高度一样,canvas继承原有画布
        }
        // 视差效果,重复绘制第一个childView===在下一个childview
        if (childViews != null && childViews.length >= 1) {
            View child = childViews[0];
            final long drawingTime = getDrawingTime();
            drawChild(canvas, child, drawingTime);
        }

        canvas.restore(); // restore [a1] 此处还原了translate的修改

        // About one frame later the next step is drawn; when a boundary stopped the scroll, the
        // showTime post from advanceIfDue stays in place instead.
        if (scrolling) {
            postScroll(16);
        }
    }

    // 偏移越过某个子view的边界时停止滚动，等待下一次轮播
    private boolean advanceIfDue(boolean equalsZero, float heightSum) {

        // The crossing test needs lastOffset above the boundary and offset at or below it, so an
        // offset that rests on a boundary does not trigger again.
        if (equalsZero || (compareOffset(lastOffset, heightSum) > 0 && compareOffset(offset, heightSum) <= 0)) {
            scrolling = false;
            postScroll(showTime);
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending steps and returns to the first child, so a reattached view starts from
        // offset 0.
        reset();
        super.onDetachedFromWindow();
    }

    private void postScroll(long delay) {
        // Removing first keeps at most one pending scrollRunnable, so a new delay replaces any
        // earlier one.
        removeCallbacks(scrollRunnable);
        postDelayed(scrollRunnable, delay);
    }

    private void stopScroll() {
        scrolling = false;
        removeCallbacks(scrollRunnable);
    }

    public void reset() {
        stopScroll();
        offset = 0;
    }

    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            scrolling = true;
            invalidate();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 将触摸事件交给当前显示的子view处理
        if (childViews != null && childViews.length > currentIndex) {
            // The event goes straight to the shown child's onTouchEvent, bypassing that child's
            // own dispatch to its children and this layout's handling.
            return childViews[currentIndex].onTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    private int compareOffset(float a, float b) {
        float diff = a - b;
        // Floats within 1e-3 count as equal, which absorbs rounding from the repeated fractional
        // steps.
        if (Math.abs(diff) < 1e-3f) {
            return 0;
        }

        return diff > 0 ? 1 : -1;
    }

    public void setShowTime(int time) {
        // Takes effect from the next pause that is posted.
        showTime = time;
    }

    public void performCurrentClick() {
        // 对当前显示的子view触发点击
        if (childViews != null && childViews.length > currentIndex) {
            childViews[currentIndex].performClick();
        }
    }

}
