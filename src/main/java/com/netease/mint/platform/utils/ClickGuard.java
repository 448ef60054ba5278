/*
 * Three independent throttles share one pattern. Each remembers the elapsed-realtime moment of its
 * last allowed call and reports any call inside its window as too fast. A blocked call leaves that
 * moment unchanged, so a burst of taps is always measured from the first tap that got through. All
 * three methods synchronize on the class, so they share one lock.
 */
package com.netease.mint.platform.utils;

import android.os.SystemClock;

/**
 * 防止重复点击：每个判断记住自己上次放行的时间，间隔之内的再次点击被拦下
 */
public class ClickGuard {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static final long DOUBLE_CLICK_INTERVAL = 800;
    private static final long REPEAT_CLICK_INTERVAL = 2000;

    /**
     * Zero means nothing has been allowed yet; within treats zero as never, so the first call of
     * each kind always passes.
     */
    private static long lastClick;
    private static long lastDoubleClick;
    private static long lastRepeatClick;

    /** True when now is within the interval after last; a clock set back does not count. */
    private static boolean within(long now, long last, long interval) {
        // Example: last 1000, interval 500: now 1400 gives 400 < 500 (blocked); now 1500 gives
        // 500, not < 500 (allowed).
        return last != 0 && now >= last && now - last < interval;
    }

    /** True when the previous allowed click was less than 500 ms ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (within(now, lastClick, FAST_CLICK_INTERVAL)) {
            return true;
        }
        // Only allowed calls move the stamp. Tapping every 300 ms lets through the taps at 0 and
        // 600, not every second tap.
        lastClick = now;
        return false;
    }

    /** True when the previous allowed click was less than 800 ms ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (within(now, lastDoubleClick, DOUBLE_CLICK_INTERVAL)) {
            return true;
        }
        lastDoubleClick = now;
        return false;
    }

    /** True when the same hint was allowed less than 2 s ago. */
    public static synchronized boolean isRepeatClick() {
        long now = SystemClock.elapsedRealtime();
        if (within(now, lastRepeatClick, REPEAT_CLICK_INTERVAL)) {
            return true;
        }
        lastRepeatClick = now;
        return false;
    }
}
