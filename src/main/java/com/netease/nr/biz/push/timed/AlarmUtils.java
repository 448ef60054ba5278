/*
 * Schedules and cancels one-off reminder alarms and turns them into notifications when they fire.
 * switchAlarm toggles a reminder: it flips the stored state in ConfigAlarm, then either schedules
 * or cancels an ACTION_ALARM_OLD_ALERT broadcast for the given time. AlertReceiver hands that
 * broadcast's extras to handleAlarmExtras, which shows the notification and removes the stored
 * key.
 */
package com.netease.nr.biz.push.timed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.config.ConfigAlarm;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.common.DateUtils2;
import com.netease.util.notification2.PushNotifications;
import com.netease.util.system.SystemUtils;

public class AlarmUtils{
    public static void switchAlarm(Context context,String alarmKey,String time,String title,String content, int from) {
        boolean isAlarmContain = ConfigAlarm.getAlarm(alarmKey);
        // The ConfigAlarm add or delete is evaluated as an argument, so it runs before setAlarm
        // checks for empty fields. Its int result becomes the request code. An existing key leads
        // to cancel, and a new key leads to scheduling.
        setAlarm(context,isAlarmContain,alarmKey,isAlarmContain?ConfigAlarm.deleteAlarm(alarmKey):ConfigAlarm.addAlarm(alarmKey),time,title,content,from);
    }

    /**
     * @param alarmKey 用于存存取提醒设置
     * @param tag 用于发送Intent请求码
     * @param time 提醒时间
     */
    private static void setAlarm(Context context, boolean isAlarmContain, String alarmKey, int tag, String time, String title, String content, int from) {
        if (TextUtils.isEmpty(alarmKey) || TextUtils.isEmpty(time) || TextUtils.isEmpty(title)) {
            return;
        }
        Intent intent = new Intent("android.intent.action.ACTION_ALARM_OLD_ALERT");
        Bundle bundle = new Bundle();
        bundle.putString("alarmKey", alarmKey);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putInt("from", from);
        intent.putExtras(bundle);
        long time2Millis = DateUtils2.parseDateGmt8(time);
        // Extras are not part of PendingIntent matching, so cancel finds the scheduled alarm only
        // when tag equals the request code used when the alarm was set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
            tag, intent,
            0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (!isAlarmContain) {
            // setExactAndAllowWhileIdle also fires during Doze idle, and setExact keeps the time
            // exact where set may be deferred. RTC_WAKEUP wakes the device at that wall-clock
            // time.
            if (SystemUtils.isMarshmallowOrLater()) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time2Millis, pendingIntent);
            } else if (SystemUtils.isKitKatOrLater()) {
                am.setExact(AlarmManager.RTC_WAKEUP, time2Millis, pendingIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, time2Millis, pendingIntent);
            }
        } else {
            //原来有的，就取消掉
            am.cancel(pendingIntent);
        }
    }

    /*
    * 生成点击Intent
    * */
    private static Intent createAlarmIntent(Context context, int from, String content) {
        Intent intent = null;
        // A from of 0 opens a live page built from content, and a from of 1 opens a URL intent.
        // Any other value, or a null result, falls back to an empty Intent, so the caller always
        // gets an Intent.
        if (from == 0) {
            intent = NewsRouter.buildLiveIntent(context, content);
            if (intent != null) {
                intent.putExtra("from_push", true);
                intent = BaseActivity.wrapIntent(intent);
            }
        } else if (from == 1) {
            intent = UrlUtils.buildIntent(context, content);
        }
        if (intent == null) {
            intent = new Intent();
        }
        return intent;
    }
    private static void showNotification(Context context, String alarmContent,
                                         String alarmTitle, int from, String content) {
        if (from == 0 || from == 1 || from == 2) {
            // The request code is the current time modulo Integer.MAX_VALUE; for example,
            // 5000000000 becomes 705032706. Successive notifications therefore rarely share a
            // PendingIntent that FLAG_UPDATE_CURRENT would overwrite.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    (int) (System.currentTimeMillis() % Integer.MAX_VALUE),
                    createAlarmIntent(context, from, content),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            PushNotifications.showPushWithTitle(pendingIntent, alarmContent, alarmTitle);
        }
        // The key is removed whatever the value of from, even when no notification was shown.
        ConfigAlarm.deleteAlarm(content);
    }
    public static void handleAlarmExtras(Context context,Bundle extras){
        String alarmKey = extras.getString("alarmKey");
        String title = extras.getString("title");
        String content = extras.getString("content");
        int from = extras.getInt("from");
        // The arguments are reordered: the stored content becomes the notification text, and
        // alarmKey fills the content slot. alarmKey therefore builds the click intent and is the
        // key removed from ConfigAlarm.
        showNotification(context,content,title,from,alarmKey);
    }
}
