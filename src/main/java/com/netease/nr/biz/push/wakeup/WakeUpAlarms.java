/*
 * Arms and cancels two broadcast alarms handled by WakeUpReceiver: the silent-user wakeup and the
 * hourly push service keepalive. Every PendingIntent here uses request code 0 with no extras, so
 * alarms are told apart by action alone and any call for an action replaces or cancels the one
 * already armed. It also posts the wakeup notification that opens a given Intent.
 */
package com.netease.nr.biz.push.wakeup;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.util.alarm.AlarmUtils;
import com.netease.util.notification2.PushNotifications;
import com.netease.util.common.DateUtils2;
import com.nt.topline.R;

public class WakeUpAlarms {

    public static void scheduleSilentWakeup(Context context, long triggerAt) {
        // The trigger time is saved before arming so that WakeUpReceiver can rearm it after a
        // reboot, since alarms do not survive one.
        ConfigDefault.setNextWakeupAlarmTime(triggerAt);
        scheduleAlarm(context, triggerAt, "android.intent.action.ACTION_SILENTUSER_WAKEUP_ALARM");
    }

    public static void setSilentWakeupAlarm(Context context, int delay) {
        // Request code 0 and the same action give the same PendingIntent as scheduleAlarm and
        // cancelSilentWakeup, so each replaces or cancels the others. The alarm goes off delay ms
        // from now.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("android.intent.action.ACTION_SILENTUSER_WAKEUP_ALARM"), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmUtils.setAlarm(context, pi, System.currentTimeMillis() + delay);
    }

    public static void cancelSilentWakeup(Context context) {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("android.intent.action.ACTION_SILENTUSER_WAKEUP_ALARM"), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmUtils.cancelAlarm(pi);
    }

    public static void scheduleAlarm(Context context, long triggerAt, String action) {
        // For the silent-wakeup action this is the same PendingIntent that setSilentWakeupAlarm
        // builds, so whichever call runs last wins.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmUtils.setAlarm(context, pi, triggerAt);
    }

    public static void resetSilentWakeup(Context context) {
        // Cancel first, then set the wakeup type back to 1 so the next silent alarm shows the
        // first-stage notification in WakeUpReceiver.
        cancelSilentWakeup(context);
        ConfigDefault.setWakeupAlarmType(1);

        // The same DateUtils2.getFutureTime call schedules the stage-two alarm in WakeUpReceiver.
        long triggerAt = DateUtils2.getFutureTime(7, 21, 0, 0);
        scheduleSilentWakeup(context, triggerAt);
    }

    public static void showWakeupNotification(Context context, String text, Intent i) {
        // The caller's Intent is changed in place: the new-task flag and both push extras are set
        // on it before it is wrapped.
        String title = context.getResources().getString(R.string.am);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("from_push", true);
        i.putExtra("from_real_push", false);
        // A request code from the clock gives each notification its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), i, PendingIntent.FLAG_UPDATE_CURRENT);
        //showPush
        PushNotifications.showSecondaryPush(pendingIntent, title, text);
    }

    /**
     * 注册 push service 保活定时器
     * @param context
     */
    public static void schedulePushServiceWakeup(Context context){
        if (context == null || !PushManager.isPushAllowed()) {
            return;
        }
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("android.intent.action.ACTION_PUSHSERVICE_WAKEUP_ALARM"), PendingIntent.FLAG_UPDATE_CURRENT);
        // One hour, 3 600 000 ms, from now; request code 0 means rescheduling replaces rather
        // than adds an alarm.
        AlarmUtils.setAlarm(context, pi, System.currentTimeMillis() + 1 * 60 * 60 * 1000);
    }

    /**
     * 取消 push service 保活定时器
     * @param context
     */
    public static void cancelPushServiceWakeup(Context context){
        // Cancels whether or not push is allowed, unlike scheduling, which needs it.
        if (context == null) {
            return;
        }
        AlarmUtils.cancelAlarm(PendingIntent.getBroadcast(context, 0, new Intent("android.intent.action.ACTION_PUSHSERVICE_WAKEUP_ALARM"), PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
