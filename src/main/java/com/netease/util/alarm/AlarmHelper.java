/*
 * Static entry points that keep the timed push scheduled by handing off to TimedPushManager.
 */
package com.netease.util.alarm;

import android.app.AlarmManager;
import android.content.Context;

import com.netease.nr.biz.push.timed.TimedPushManager;

/**
 * Keeps the app's own scheduled alarms registered.
 */
public class AlarmHelper {

    /**
     * Length of a month for monthly alarms: 30 days.
     */
    public static long getMonthIntervalMillis() {
        // INTERVAL_DAY is 86,400,000 ms, so this gives 2,592,000,000 ms, which fits easily in a
        // long.
        return AlarmManager.INTERVAL_DAY * 30;
    }

    /**
     * Registers the locally stored timed push again, e.g. after the server config changed.
     */
    public static void schedule() {
        TimedPushManager.tryRegisterTimedPush();
    }

    /**
     * The timed push must keep firing once the app is closed.
     */
    public static void onAppExit(Context context) {
        if (context != null) {
            schedule();
        }
    }
}
