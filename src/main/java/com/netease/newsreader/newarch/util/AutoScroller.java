/*
 * Drives a Refreshable on a main-looper Handler. start sets the started flag and queues one
 * delayed message. Each delivered message refreshes the target and queues the next one. A
 * touch-down pauses the cycle by dropping the pending message, and lifting the finger queues a
 * full new interval. stop clears both flags and the queue, so a message that still arrives is
 * ignored. Callers must feed touches through handleTouchEvent, because nothing else pauses it.
 */
package com.netease.newsreader.newarch.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.netease.newsreader.newarch.view.Refreshable;

/**
 * Refreshes a target (a pager moving one page on) once every interval while started; a touch on
 * the target holds it until the finger is lifted.
 */
public class AutoScroller {

    /**
     * Only message kind the handler acts on; schedule, stop and a touch-down remove it by this
     * value.
     */
    private static final int MSG_SCROLL = 0;
    private static final int DEFAULT_INTERVAL = 5000;

    private final Refreshable target;
    private int interval = DEFAULT_INTERVAL;
    private boolean started;
    private boolean pausedByTouch;

    /**
     * Bound to the main looper, so target.refresh always runs on the UI thread, whichever thread
     * called start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The started check drops a message that slips through after stop, so no refresh
            // follows stop.
            if (msg.what == MSG_SCROLL && started) {
                target.refresh();
                // Rescheduling after the refresh keeps a steady beat: with interval 5000 and start
                // at t=0, refreshes come at 5000, 10000 and so on.
                schedule();
            }
        }
    };

    public AutoScroller(Refreshable target) {
        this.target = target;
    }

    /**
     * Milliseconds between two refreshes; takes effect from the next one.
     */
    public void setInterval(int interval) {
        // Zero or negative values are ignored and the previous interval stays. A message already
        // queued keeps its old delay.
        if (interval > 0) {
            this.interval = interval;
        }
    }

    /**
     * Calling start again while running does not double the rate, because schedule first removes
     * the pending message.
     */
    public void start() {
        started = true;
        schedule();
    }

    public void stop() {
        started = false;
        // Clearing pausedByTouch here means a finger lifted after stop does not restart the cycle.
        pausedByTouch = false;
        handler.removeMessages(MSG_SCROLL);
    }

    public void handleTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A touch-down is ignored unless started. Example: interval 5000, started at t=0, finger
        // down at t=3000 and up at t=4000 gives the next refresh at t=9000, not t=5000.
        if (action == MotionEvent.ACTION_DOWN) {
            if (started) {
                pausedByTouch = true;
                handler.removeMessages(MSG_SCROLL);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            schedule();
        }
    }

    /**
     * Remove-then-send keeps at most one MSG_SCROLL queued at any time.
     */
    private void schedule() {
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
    }
}
