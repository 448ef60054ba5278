package com.netease.mint.platform.utils;

import android.os.SystemClock;

/**
 * 防止重复点击：每个判断记住自己上次放行的时间，间隔之内的再次点击被拦下
 */
public class ClickGuard {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static final long DOUBLE_CLICK_INTERVAL = 800;
    private static final long REPEAT_CLICK_INTERVAL = 2000;

    private static long lastClick;
    private static long lastDoubleClick;
    private static long lastRepeatClick;

    /** True when the previous allowed click was less than 500 ms ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }

    /** True when the previous allowed click was less than 800 ms ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastDoubleClick != 0 && now - lastDoubleClick < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastDoubleClick = now;
        return false;
    }

    /** True when the same hint was allowed less than 2 s ago. */
    public static synchronized boolean isRepeatClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastRepeatClick != 0 && now - lastRepeatClick < REPEAT_CLICK_INTERVAL) {
            return true;
        }
        lastRepeatClick = now;
        return false;
    }
}
