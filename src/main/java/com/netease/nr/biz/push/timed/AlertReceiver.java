/*
 * Acts as the single receiver for the app's alarm broadcasts and for boot completion, dispatching
 * on the intent action. On boot it re-registers the daily timed push and resets the stored repeat
 * alerts. Repeat alerts are shown through JsRepeatAlarmPushBean, and old one-off alerts go through
 * AlarmUtils.handleAlarmExtras. Timed-push alarms are checked against the locally stored schedule
 * before anything is shown.
 */
package com.netease.nr.biz.push.timed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.biz.push.timed.bean.JsRepeatAlarmPushBean;
import com.netease.nr.biz.push.timed.bean.TimedPushBean;

public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Alarms do not survive a reboot, so both kinds must be scheduled again here.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            TimedPushManager.tryRegisterTimedPush();
            JsAlertScriptBuilder.resetAlerts();
        } else if ("android.intent.action.ACTION_ALARM_REPEAT_ALERT".equals(action)) {
            handleRepeatAlert(intent);
        } else if ("android.intent.action.ACTION_ALARM_TIMED_PUSH".equals(action)) {
            handleTimedPush(context);
        } else if ("android.intent.action.ACTION_ALARM_OLD_ALERT".equals(action)) {
            handleOldAlert(context, intent);
        }
    }

    private void handleOldAlert(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras there is nothing to show, so the alarm is ignored.
        if (bundle!=null){
            AlarmUtils.handleAlarmExtras(context, bundle);
        }
    }

    /**
     * 处理活动提醒推送
     */
    private void handleRepeatAlert(Intent intent) {
        Logger.d("AlertReceiver", "AlertPush receive");
        JsRepeatAlarmPushBean pushBean = new JsRepeatAlarmPushBean(intent);
        pushBean.showPush();
    }

    /**
     * 处理定时推送唤醒App
     */
    private void handleTimedPush(Context context) {
        Logger.d("AlertReceiver", "TimedPush receive ACTION_NEW_USER_TIMED_PUSH");
        //取本地的定时推送
        TimedPushBean localTimePushBean = TimedPushManager.getLocalTimedPush();
        // With nothing stored the daily alarm has nothing to deliver, so it is cancelled.
        if (localTimePushBean == null) {
            Logger.d("AlertReceiver", "TimedPush localTimePushBean null");
            TimedPushManager.cancelTimedPushAlarm();
            return;
        }

        //检查当前时间是否是定时推送的生效内容
        TimedPushBean.WakeupBean timedPushEffectInfoBeen =
            TimedPushManager.getEffectTimedPush(localTimePushBean);
        // No entry is in its window right now; the alarm is kept so a later day can still match.
        if (timedPushEffectInfoBeen == null) {
            Logger.d("AlertReceiver", "TimedPush effect wakeupBean null");
            return;
        }

        //在通知栏显示定时推送
        TimedPushManager.showTimedPush(context, timedPushEffectInfoBeen);
    }
}
