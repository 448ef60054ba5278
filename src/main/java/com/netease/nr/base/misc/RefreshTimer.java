/*
 * Tracks per-key refresh timestamps and counters stored in ConfigRefresh, so callers can decide
 * whether a periodic refresh is due and how many times it has run. Time checks and counts are
 * independent of each other. Writes ignore empty keys, and reads on them give "not due" or a count
 * of 1.
 */
package com.netease.nr.base.misc;

import android.text.TextUtils;

import com.netease.nr.base.config.ConfigRefresh;

import java.util.Date;

/**
 * 刷新的时间控制器
 */
public class RefreshTimer {


    /**
     * In minutes, as used by isRefreshDueDefault.
     */
    private static final int REFRESH_INTERVAL_DEFAULT = 10;


    /**
     * 判断指定refreshId所对应的刷新是否到期。需要调用者自己建立refreshId与具体的逻辑之间的联系。
     *
     * @param refreshId              到期刷新操作标识。
     * @param refreshIntervalMinutes 刷新间隔，单位为分钟。
     * @return 如果到期，返回true，否则返回false
     */
    public static boolean isRefreshDue(String refreshId, int refreshIntervalMinutes) {
        if (TextUtils.isEmpty(refreshId)) {
            return false;
        }
        if (refreshIntervalMinutes == 0) {
            // 到期刷新时间为0表示总是刷新，直接返回true
            return true;
        }
        // -1 means no stored time, which counts as due. The last multiply is done in long. For
        // example, an interval of 10 is 600000 ms, and a refresh 9 minutes ago (540000 ms) is not
        // yet due. A negative interval is always due.
        long preTime = ConfigRefresh.getRefreshByKey(refreshId, -1);
        if (preTime == -1 || System.currentTimeMillis() - preTime >= refreshIntervalMinutes * 60 * 1000L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断指定refreshId所对应的刷新是否到期。需要调用者自己建立refreshId与具体的逻辑之间的联系。
     *
     * @param refreshId 到期刷新操作标识。
     * @return 如果到期，返回true，否则返回false
     */
    public static boolean isRefreshDueDefault(String refreshId) {
        return isRefreshDue(refreshId, REFRESH_INTERVAL_DEFAULT);
    }

    /**
     * 更新指定id的刷新记录，表示现在已经刷新了。
     *
     * @param refreshId 刷新操作标识
     */
    public static void markRefreshed(String refreshId) {
        markRefreshedAt(refreshId, new Date());
    }

    public static void markRefreshedAt(String refreshId, Date date) {
        if (!TextUtils.isEmpty(refreshId)) {
            // A future date keeps the key not due until that time plus the interval.
            ConfigRefresh.setRefresh(refreshId, date.getTime());
        }
    }

    /**
     * 清除刷新记录。之后调用{@link #isRefreshDue(String, int)} 或 {@link #isRefreshDueDefault(String)}将会返回true
     *
     * @param refreshId 刷新操作标识
     */
    public static void clearRefresh(String refreshId) {
        if (!TextUtils.isEmpty(refreshId)) {
            ConfigRefresh.delRefresh(refreshId);
        }
    }

    /**
     * 获取指定id的刷新次数，默认提供1。
     * 注意：此方法不关心刷新是过期还是没过期。调用者应该使用{@link #isRefreshDue(String, int)} 或
     * {@link #isRefreshDueDefault(String)}来先检查一下是否过期。
     *
     * @see #getRefreshCount(String)
     * @see #resetRefreshCount(String)
     */
    public static int getRefreshCount(String refreshId) {
        if (!TextUtils.isEmpty(refreshId)) {
            // A missing count reads as 1, so the first increment stores 2.
            return ConfigRefresh.getRefreshNumByKey(refreshId, 1);
        }
        return 1;
    }

    /**
     * 重置指定id的刷新次数为1
     *
     * @param refreshId
     */
    public static void resetRefreshCount(String refreshId) {
        if (!TextUtils.isEmpty(refreshId)) {
            ConfigRefresh.setRefreshNum(refreshId, 1);
        }
    }

    /**
     * 增加指定id的刷新次数, 从1开始递增
     * 注意：此方法不关心刷新是过期还是没过期。调用者应该使用{@link #isRefreshDue(String, int)} 或
     * {@link #isRefreshDueDefault(String)}来先检查一下是否过期。
     *
     * @see #getRefreshCount(String)
     * @see #resetRefreshCount(String)
     */
    public static void incrementRefreshCount(String refreshId) {
        if (!TextUtils.isEmpty(refreshId)) {
            ConfigRefresh.setRefreshNum(refreshId, getRefreshCount(refreshId) + 1);
        }
    }
}
