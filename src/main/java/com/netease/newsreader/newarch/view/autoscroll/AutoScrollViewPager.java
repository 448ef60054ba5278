/*
 * Runs its page changes through a Handler on the main looper. startAutoScroll stores the period
 * and queues MSG_SCROLL, and each handled message moves one page and queues the next, so a single
 * pending message keeps the loop going. stopAutoScroll clears the flag and the queue, which ends
 * the loop. dispatchTouchEvent pauses a running loop on touch-down and restarts it on up or
 * cancel; outside mode none it also decides, on each move, whether a drag past an end page wraps
 * around or goes to the parent.
 */
package com.netease.newsreader.newarch.view.autoscroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page by itself at a fixed period; a touch pauses it until the
 * finger lifts. The slide border mode says what a drag past the first or last page does:
 * 0 nothing, 1 wraps to the other end, 2 hands the drag to the parent.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private static final int MSG_SCROLL = 0;

    private long interval;
    private boolean autoScroll;
    private boolean pausedByTouch;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private float downX;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The autoScroll check drops any scroll message still delivered after stopAutoScroll.
            if (msg.what == MSG_SCROLL && autoScroll) {
                scrollOnce();
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts scrolling: one page on every given period.
     */
    public void startAutoScroll(int delayTimeInMills) {
        interval = delayTimeInMills;
        autoScroll = true;
        sendScrollMessage(delayTimeInMills);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    private void sendScrollMessage(long delay) {
        // Removing first keeps at most one scroll message queued, so repeated start calls do not
        // speed up the cycle.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
    }

    /**
     * Moves one page on; after the last page it goes back to the first.
     */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Wrapping jumps without animation. For example, with 3 pages at item 2, next is 3, so
        // item 0 is set at once; from item 0 the pager animates to item 1.
        if (next >= count) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // Pauses only a running loop. pausedByTouch records that the up event must restart it,
            // so a pager its owner stopped stays stopped after a touch.
            if (autoScroll) {
                pausedByTouch = true;
                stopAutoScroll();
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            // Restarts with the period of the last startAutoScroll, so the next page comes a full
            // period after the finger lifts.
            startAutoScroll((int) interval);
        }
        if (slideBorderMode != SLIDE_BORDER_MODE_NONE && action == MotionEvent.ACTION_MOVE) {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            int current = getCurrentItem();
            // dx is measured from downX, the x of the down event or of the last wrap.
            float dx = ev.getX() - downX;
            // For example, with 5 pages, a rightward drag (dx > 0) on item 0 is pastStart and a
            // leftward drag on item 4 is pastEnd; with a single page, both can hold.
            boolean pastStart = current == 0 && dx > 0;
            boolean pastEnd = current == count - 1 && dx < 0;
            if (count > 0 && (pastStart || pastEnd)) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    // Lets the parent intercept so that it can take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (count > 1) {
                    // Cycle mode with more than one page jumps to the other end without animation
                    // and resets downX, so later moves are measured from the new page.
                    setCurrentItem(pastStart ? count - 1 : 0, false);
                    downX = ev.getX();
                }
                return super.dispatchTouchEvent(ev);
            }
            // Inside the pages, the parent is asked not to intercept so the pager keeps the
            // horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the queued message is removed; autoScroll stays as it was.
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }
}
