/*
 * Wraps AlarmManager to set one-shot and repeating wall-clock alarms, cancel them and check for
 * them. setAlarm uses the caller's context, while the other methods use the application instance.
 * Each method returns false instead of throwing when the manager or the intent is missing or the
 * system rejects the call. RTC_WAKEUP means triggerAt is in milliseconds since the epoch and the
 * device wakes to deliver the alarm.
 */
package com.netease.util.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.nr.base.activity.BaseApplication;

/**
 * Sets and cancels wake-up alarms (wall-clock times) with the system AlarmManager.
 */
public class AlarmUtils {

    private static AlarmManager getAlarmManager(Context context) {
        // A null context gives a null manager, which the callers below turn into false.
        return context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * One alarm at the wall-clock time triggerAt; false when it could not be set.
     */
    public static boolean setAlarm(Context context, PendingIntent pi, long triggerAt) {
        AlarmManager am = getAlarmManager(context);
        if (am == null || pi == null) {
            return false;
        }
        try {
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An alarm first at triggerAt and then every interval milliseconds; false when it could not be set.
     */
    public static boolean setRepeatingAlarm(long triggerAt, long interval, PendingIntent pi) {
        AlarmManager am = getAlarmManager(BaseApplication.getInstance());
        // A zero or negative interval is refused; for example, setRepeatingAlarm(t, 0, pi) returns
        // false without calling the system.
        if (am == null || pi == null || interval <= 0) {
            return false;
        }
        try {
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, interval, pi);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * False when there is nothing to cancel.
     */
    public static boolean cancelAlarm(PendingIntent pi) {
        AlarmManager am = getAlarmManager(BaseApplication.getInstance());
        if (am == null || pi == null) {
            return false;
        }
        am.cancel(pi);
        // Cancelling the PendingIntent as well means a later isAlarmExist with the same request
        // code and action finds nothing.
        pi.cancel();
        return true;
    }

    /**
     * Whether a broadcast alarm with this request code and action is registered.
     */
    public static boolean isAlarmExist(int requestCode, String action) {
        // FLAG_NO_CREATE returns null instead of making an intent, so this finds only a broadcast
        // intent that was made earlier and not cancelled. The match is on request code and action
        // alone.
        return PendingIntent.getBroadcast(BaseApplication.getInstance(), requestCode, new Intent(action),
                PendingIntent.FLAG_NO_CREATE) != null;
    }
}
