/*
 * Routes boot, screen unlock, connectivity and the two wakeup alarm broadcasts. Boot restores the
 * silent-user alarm from its saved time and starts the hourly push keepalive chain; the keepalive
 * alarm, unlock and connectivity changes start MyWakeUpService to register push. The silent-user
 * alarm runs a two-stage sequence whose stage is kept in ConfigDefault's wakeup type.
 */
package com.netease.nr.biz.push.wakeup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.main.MainActivity;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.util.common.DateUtils2;
import com.nt.topline.R;

public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
            scheduleBootWakeup(context);
            //注册发送pushservice的定时器
            WakeUpAlarms.schedulePushServiceWakeup(context);
        }else if("android.intent.action.ACTION_SILENTUSER_WAKEUP_ALARM".equals(action)) {
            //处理悄悄用户闹钟
            handleSilentUserWakeup(context);
        } else if(Intent.ACTION_USER_PRESENT.equals(action) ||
                ConnectivityManager.CONNECTIVITY_ACTION.equals(action) ||
                "android.intent.action.ACTION_PUSHSERVICE_WAKEUP_ALARM".equals(action)){
            handlePushWakeup(context, action);
        }
    }

    private void scheduleBootWakeup(Context context) {
        long now = System.currentTimeMillis();
        long nextWakeupTime = ConfigDefault.getNextWakeupAlarmTime(now);
        // A saved time already past gives a delay of 0, firing at once; now 1 000 and saved 5 000
        // gives 4 000 ms.
        int delay = (int) (now < nextWakeupTime ? nextWakeupTime - now : 0);
        WakeUpAlarms.setSilentWakeupAlarm(context, delay);
    }

    public static void handlePushWakeup(Context context, String action) {
        if (PushManager.isPushAllowed()) {
            Intent wakeIntent = new Intent(context, MyWakeUpService.class);
            wakeIntent.putExtra("push_wakeup", true);
            if (context != null) {
                try {
                    // A SecurityException from startService is only logged, so the broadcast
                    // finishes without the service running.
                    context.startService(wakeIntent);
                } catch (SecurityException e) {
                    Logger.d("WakeUpReceiver", "start service error because of SecurityException");
                }
            }
            // Only the keepalive alarm rearms itself, one hour ahead, which keeps the chain going;
            // unlock and connectivity broadcasts leave it alone, and with push not allowed nothing
            // is rearmed and the chain stops.
            if("android.intent.action.ACTION_PUSHSERVICE_WAKEUP_ALARM".equals(action)){
                //假如是push service唤醒则需要继续注册下一次push唤醒定时器
                WakeUpAlarms.schedulePushServiceWakeup(context);
            }
        }
    }

    private void handleSilentUserWakeup(Context context) {
        // Stage 1 posts a notification directly, moves to stage 2 and schedules the next alarm;
        // stage 2 hands off to MyWakeUpService and schedules nothing; any other value does
        // nothing.
        int alarmCount = ConfigDefault.getWakeupAlarmType(1);

        if (1 == alarmCount) {
            String text = context.getString(R.string.sp);
            Intent i = MainActivity.createIntent(context);
            WakeUpAlarms.showWakeupNotification(context, text, i);

            //设置下一个闹钟
            ConfigDefault.setWakeupAlarmType(2);
            long triggerAt = DateUtils2.getFutureTime(7, 21, 0, 0);
            WakeUpAlarms.scheduleSilentWakeup(context, triggerAt);
        } else if (2 == alarmCount) {
            Intent wakeIntent = new Intent(context, MyWakeUpService.class);
            wakeIntent.putExtra("silent_user_wakeup", true);
            if (context != null) {
                try {
                    context.startService(wakeIntent);
                } catch (SecurityException e) {
                    Logger.d("WakeUpReceiver", "start service error because of SecurityException");
                }
            }
        }
    }

}
