/*
 * Manages a server-provided list of timed wake-up pushes. requestTimedPush downloads the list,
 * stores the raw JSON in ConfigDefault and registers one daily broadcast alarm at 20:00. When
 * AlertReceiver gets that broadcast, it reads the stored list back with getLocalTimedPush. It
 * picks the first unread entry whose time window contains now with getEffectTimedPush, then shows
 * it with showTimedPush. Each selection rewrites the stored JSON without the chosen, read, expired
 * and null entries. The stored list is thus the state shared between runs, and an entry is shown
 * at most once.
 */
package com.netease.nr.biz.push.timed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.misc.ReadHistory;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.push.timed.bean.TimedPushBean;
import com.netease.util.alarm.AlarmUtils;
import com.netease.util.clipboard.SchemeUtils;
import com.netease.util.notification2.PushNotifications;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 定时推送唤醒相关处理类
 */
public class TimedPushManager {
    private static final String TAG = TimedPushManager.class.getSimpleName();
    private TimedPushManager() {
    }

    /**
     * 请求定时推送通知到本地
     */
    public static void requestTimedPush() {
        // The parser runs before onSuccess and saves the raw response before parsing it, so even a
        // response that fails to parse replaces the stored list. getLocalTimedPush later deletes
        // stored JSON whose parsing throws.
        ApiRequest<TimedPushBean> request = new ApiRequest<>(RequestFactory2.createTimestampRequest(),
                new ResponseParser<TimedPushBean>() {
                    @Override
                    public TimedPushBean parse(String responseStr) {
                        return parseTimedPush(responseStr);
                    }

                    public TimedPushBean parseTimedPush(String responseStr) {
                        if (TextUtils.isEmpty(responseStr)) {
                            Logger.d(TAG, "dealNetTimedPush jsonStr null");
                            return null;
                        }

                        //保存定时推送到本地
                        ConfigDefault.setTimedPushJson(responseStr);

                        //解析json
                        TimedPushBean timedPushBean = JsonUtils.fromJson(responseStr, TimedPushBean.class);
                        return timedPushBean;
                    }
                });
        request.setListener(new ResponseListener<TimedPushBean>() {

            @Override
            public void onSuccess(int reqId, TimedPushBean timedPushBean) {
                if (timedPushBean == null) {
                    Logger.d(TAG, "dealNetTimedPush TimedPushBean response null");
                    return;
                }
                registerTimedPushAlarm(timedPushBean);
            }

            // Network failures are ignored; the previously stored list and any scheduled alarm
            // stay as they were.
            @Override
            public void onError(int reqId, VolleyError error) {
            }
        });
        VolleyManager.enqueue(request);
    }

    /**
     * 尝试把本地定时推送注册到时钟管理器
     *
     * @return true：表示注册了时钟回调
     */
    public static boolean tryRegisterTimedPush() {
        // Used at boot to schedule the alarm again from the stored list; returns false when
        // nothing is stored or it does not parse.
        TimedPushBean localTimePushBean = getLocalTimedPush();
        if (localTimePushBean == null) {
            return false;
        }

        return registerTimedPushAlarm(localTimePushBean);
    }

    /**
     * 把定时推送注册到时钟管理器
     *
     * @return true：表示注册了时钟回调
     */
    public static boolean registerTimedPushAlarm(@NonNull TimedPushBean timedPushInfo) {
        // Only whether the wake-up list is non-empty is checked; entry times do not affect
        // scheduling. A single daily alarm is set, and the entry to show is chosen when it fires.
        List<TimedPushBean.WakeupBean> beanList = timedPushInfo.getWakeup();
        if (beanList == null || beanList.isEmpty()) {
            Logger.d(TAG, "registerTimedPushAlarm beanList null");
            return false;
        }

        addTimedPushAlarm();
        return true;
    }

    /**
     * 通知栏显示定时推送内容
     */
    public static void showTimedPush(Context context,@NonNull TimedPushBean.WakeupBean timedPushEffectInfo) {
        Intent intent =  buildWakeupIntent(context,timedPushEffectInfo);
        if (intent!=null){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_push", true);
            intent.putExtra("from_timed_push",true);
            // These extras mark the launched activity as opened from a push and from a timed push,
            // and carry the entry's message id under statistics_messageid.
            intent.putExtra("statistics_messageid", timedPushEffectInfo.getMessageId());

            // A time-based request code keeps each notification's PendingIntent distinct. The
            // message id is reported to GalaxyEventReporter only after the notification is posted.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushNotifications.showTertiaryPush(pendingIntent, timedPushEffectInfo.getTitle(), timedPushEffectInfo.getSummary());
            GalaxyEventReporter.reportClientPushA(timedPushEffectInfo.getMessageId());
            Logger.d(TAG, "showTimedPush currentTime:" + System.currentTimeMillis());
        }
    }

    private static Intent buildWakeupIntent(Context context,@NonNull TimedPushBean.WakeupBean timedPushEffectInfo){
        Intent intent = null;
        String url = timedPushEffectInfo.getUrl();
        if (!TextUtils.isEmpty(url) && url.startsWith("wakeup://")){
            Uri uri = Uri.parse(url);
            Intent uriIntent = SchemeUtils.createIntentForUri(context, uri);
            // The scheme intent is used only when SchemeUtils.handleUri accepts it; otherwise null
            // is returned.
            if (SchemeUtils.handleUri(context,uriIntent,uri)){
                intent = uriIntent;
            }
        }
        return intent;
    }

    /**
     * 获取本地保存的定时推送回调
     */
    public static TimedPushBean getLocalTimedPush() {
        //取本地的定时推送
        String timePushJson = ConfigDefault.getTimedPushJson("");
        // Returns null when nothing is stored. Stored JSON whose parsing throws is deleted, so
        // later calls also return null instead of failing again.
        if (TextUtils.isEmpty(timePushJson)) {
            return null;
        }

        //解析json
        TimedPushBean timedPushInfo = null;
        try {
            timedPushInfo = JsonUtils.fromJson(timePushJson, TimedPushBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            ConfigDefault.removeTimedPushJson();
        }

        return timedPushInfo;
    }

    /**
     * 添加定时推送AlarmManager
     */
    public static void addTimedPushAlarm() {
        PendingIntent pendingIntent = getTimedPushIntent();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is 20:00:00 local time today, or tomorrow if that time has passed: at
        // 21:30 it moves to 20:00 the next day, and at 19:00 it stays today. After that it repeats
        // every INTERVAL_DAY.
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmUtils.setRepeatingAlarm(calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        Logger.d(TAG, "addTimedPushAlarm interval_day alarmTime:" + calendar.getTimeInMillis() + " ,currentTime:" + System.currentTimeMillis());
    }

    /**
     * 取消定时推送AlarmManager
     */
    public static void cancelTimedPushAlarm() {
        Logger.d(TAG, "cancelTimedPushAlarm");
        AlarmUtils.cancelAlarm(getTimedPushIntent());
    }

    private static PendingIntent getTimedPushIntent() {
        Intent intent = new Intent("android.intent.action.ACTION_ALARM_TIMED_PUSH");
        // The fixed request code 54321 and the fixed action make add and cancel refer to the same
        // PendingIntent, so cancelTimedPushAlarm finds the alarm that addTimedPushAlarm set.
        return PendingIntent.getBroadcast(BaseApplication.getInstance(), 54321, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 寻找有生效时间的定时推送
     *
     */
    public static TimedPushBean.WakeupBean getEffectTimedPush(TimedPushBean beans) {
        List<TimedPushBean.WakeupBean> beanList = beans.getWakeup();
        // An empty list leaves nothing to show now or later, so the daily alarm is cancelled.
        if (beanList == null || beanList.isEmpty()) {
            cancelTimedPushAlarm();
            Logger.d(TAG, "getEffectTimedPush:beanList null");
            return null;
        }

        //寻找时间内的定时推送
        long currentTime = System.currentTimeMillis();
        TimedPushBean.WakeupBean effectInfo = null;
        Iterator<TimedPushBean.WakeupBean> iterator = beanList.iterator();
        // The loop edits the passed bean's own list through the iterator and stops at the first
        // unread entry in its window; entries after it are left unchecked.
        while (iterator.hasNext()) {
            // Take an entry with effectTime 1000 and invalidTime 2000: at 1500 it is a candidate,
            // at 2500 it is removed as expired, and at 500 it is kept for a later run.
            TimedPushBean.WakeupBean been = iterator.next();
            if (been == null) {
                iterator.remove();
                continue;
            }

            //是否生效
            if (isInEffectTime(been)) {
                //如果已经被用户读过,则表示还可以尝试去读下一个定时推送
                if (isAlreadyRead(been)) {
                    Logger.d(TAG, "getEffectTimedPush:" + been.getMessageId() + ",title:" + been.getTitle() + " HasRead error");
                    iterator.remove();
                } else {
                    Logger.d(TAG, "getEffectTimedPush:timed push effect info msgId:" + been.getMessageId() + ",title:" + been.getTitle() + ",effectTime" + been.getEffectTime() + ",invalidTime:" + been.getInvalidTime());
                    effectInfo = been;
                    iterator.remove();
                    break;
                }
            } else {
                //如果已经过了有效期，就清掉
                if (currentTime >= been.getInvalidTime()) {
                    Logger.d(TAG, "getEffectTimedPush:" + been.getMessageId() + ",title:" + been.getTitle() + " exceed effect time");
                    iterator.remove();
                }
            }

        }

        //取出生效的定时唤醒后，重新存起来
        String effectJsonStr = JsonUtils.toJson(beans);
        // The trimmed list is always written back, even when nothing was chosen, so the removal of
        // null, read and expired entries persists.
        Logger.d(TAG, "getEffectTimedPush:effectJson:" + effectJsonStr);
        ConfigDefault.setTimedPushJson(effectJsonStr);

        return effectInfo;
    }

    //是否在有效时间内
    private static boolean isInEffectTime(@NonNull TimedPushBean.WakeupBean been) {
        long currentTime = System.currentTimeMillis();
        long effectTime = been.getEffectTime();
        long invalidTime = been.getInvalidTime();
        // Both ends are inclusive, so a current time equal to invalidTime still counts as in
        // effect.
        return !(currentTime < effectTime || currentTime > invalidTime);
    }

    //判断定时推送是否已读
    private static boolean isAlreadyRead(@NonNull TimedPushBean.WakeupBean been) {
        boolean isAlreadyRead = true;
        String url = been.getUrl();
        if (!TextUtils.isEmpty(url) && url.startsWith("wakeup://")) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            switch (host) {
                case "doc":
                    List<String> pathSegments = uri.getPathSegments();
                    String docid = "";
                    if (pathSegments != null && pathSegments.size() > 0) {
                        docid = pathSegments.get(0);
                    }
                    if (TextUtils.isEmpty(docid)) {
                        isAlreadyRead = true;
                    } else {
                        isAlreadyRead = ReadHistory.hasRecord(docid);
                    }
                    break;
                case "video":
                    List<String> videoPathSegments = uri.getPathSegments();
                    String videoDocId = "";
                    if (videoPathSegments != null && videoPathSegments.size() > 0) {
                        videoDocId = videoPathSegments.get(0);
                    }
                    if (TextUtils.isEmpty(videoDocId)) {
                        isAlreadyRead = true;
                    } else {
                        isAlreadyRead = ReadHistory.hasRecord(videoDocId);
                    }
                    break;
                // Other hosts are never treated as read, so such an entry is shown once within its
                // window.
                default:
                    isAlreadyRead = false;
                    break;
            }
        }
        return isAlreadyRead;
    }
}
