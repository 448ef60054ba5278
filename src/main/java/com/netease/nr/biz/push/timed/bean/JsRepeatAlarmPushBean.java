/*
 * Stores one repeating reminder scheduled from script, saves it as JSON under its id in
 * RepeatAlarmConfig, and arms an alarm through AlarmUtils whose broadcast carries every field as
 * extras. addAlert validates, computes the next firing time into next, drops reminders already
 * past end, saves, then sets a one-shot alarm for monthly patterns or a repeating one otherwise.
 * When the broadcast arrives, a bean rebuilt from the Intent calls showPush, which posts the
 * notification and then lets reset re-arm it. The change methods reload the saved copy, merge new
 * values into it and rebuild it through removeAlert then addAlert. Every PendingIntent is keyed by
 * id.hashCode() and the one action, so calls for the same id address the same alarm.
 */
package com.netease.nr.biz.push.timed.bean;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.RepeatAlarmConfig;
import com.netease.nr.biz.push.timed.JsAlertScriptBuilder;
import com.netease.util.alarm.AlarmUtils;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.notification2.PushNotifications;
import com.netease.util.common.DateUtils2;

import java.util.Calendar;

/**
 * js 的定时定点闹钟Bean
 */

public class JsRepeatAlarmPushBean implements IGsonBean, IPatchBean {
    public static final String ACTION_ALARM_REPEAT_ALERT = "android.intent.action.ACTION_ALARM_REPEAT_ALERT";
    static final String ALERT_TITLE = "title";
    static final String ALERT_URL = "url";
    static final String ALERT_CONTENT = "content";
    static final String ALERT_PATTERN = "pattern";
    protected String id;
    protected String url;
    protected String title;
    protected String message;
    protected String pattern;
    protected long start;
    protected long end;
    static final String ALERT_ID = "id";
    static final String ALERT_START = "start";
    static final String ALERT_END = "end";

    /**
     * Other fields stay unset, so start and end are 0 until set; isValid rejects that start and
     * isExpired treats that end as long past.
     */
    public JsRepeatAlarmPushBean(String id) {
        this.id = id;
    }

    /**
     * readFromIntent is overridable, so a subclass override runs here, before the subclass
     * constructor body, and restores the fields that buildPendingIntent wrote.
     */
    public JsRepeatAlarmPushBean(Intent intent) {
        readFromIntent(intent);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Parses the text with DateUtils2.parseDateGmt8 into epoch milliseconds; the long overload
     * stores its value as given.
     */
    public void setStart(String start) {
        this.start = DateUtils2.parseDateGmt8(start);
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = DateUtils2.parseDateGmt8(end);
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 注册闹钟提醒
     */
    public boolean addAlert() {
        // isExpired is not a pure check: when the reminder ended over 15 minutes ago it also
        // removes the saved copy and the alarm.
        if (!isValid() || isExpired()) return false;
        // next must be set before isPastEnd, which reads it; a 0 from the monthly branch makes
        // isPastEnd remove the alarm, so this returns false.
        next = computeNextTime();
        if(isPastEnd()){
            return false;
        }else {
            // The JSON is saved before the alarm call, so it stays saved even when AlarmUtils
            // returns false.
            RepeatAlarmConfig.setAlarm(id, JsonUtils.toJson(this));
            boolean flag = false;
            //按月定时使用单次闹钟，其余使用重复闹钟
            if (JsAlertScriptBuilder.isMonthly(pattern)) {
                // A monthly step has no fixed length, so only the next date is armed and reset
                // arms the one after it when this one fires.
                flag = AlarmUtils.setAlarm(BaseApplication.getContext(), buildPendingIntent(), next);
            } else {
                flag = AlarmUtils.setRepeatingAlarm(next, JsAlertScriptBuilder.getIntervalMillis(pattern), buildPendingIntent());
            }
            return flag;
        }
    }

    /**
     * 删除闹钟提醒
     */
    public boolean removeAlert() {
        // The saved JSON goes first, so loadSavedBean for this id returns null afterwards even
        // when no alarm was armed.
        RepeatAlarmConfig.removeAlarm(id);
        Intent intent = new Intent(ACTION_ALARM_REPEAT_ALERT);
        // FLAG_NO_CREATE only looks up an existing PendingIntent; it has the same action and
        // request code as buildPendingIntent, and Intent matching ignores extras, so the lookup
        // finds the alarm whatever fields it carried, or yields null when none exists.
        PendingIntent pi = PendingIntent.getBroadcast(BaseApplication.getContext(), id.hashCode(), intent, PendingIntent.FLAG_NO_CREATE);
        return AlarmUtils.cancelAlarm(pi);
    }

    /**
     * 本地检查字段有效性
     */
    protected boolean isValid() {
        // pattern and end are not checked here; end is handled by isExpired and pattern goes
        // straight to JsAlertScriptBuilder.
        if (TextUtils.isEmpty(id) || start <= 0 || TextUtils.isEmpty(url) || TextUtils.isEmpty(title) || TextUtils.isEmpty(message))
            return false;
        return true;
    }

    protected PendingIntent buildPendingIntent() {
        Bundle bundle = new Bundle();
        bundle.putString(ALERT_ID, id);
        bundle.putString(ALERT_URL, url);
        bundle.putString(ALERT_TITLE, title);
        bundle.putString(ALERT_CONTENT, message);
        bundle.putLong(ALERT_START, start);
        bundle.putLong(ALERT_END, end);
        bundle.putString(ALERT_PATTERN, pattern);
        Intent intent = new Intent(ACTION_ALARM_REPEAT_ALERT).putExtras(bundle);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code and action, so rearming an id overwrites its alarm instead of adding a
        // second one.
        return PendingIntent.getBroadcast(BaseApplication.getContext(), id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 查询闹钟是否存在
     */
    public String isAlertAdded() {
        // Only id is read from this bean; the answer is the saved start formatted by
        // DateUtils2.formatTimestamp, or an empty string when the id is empty or nothing is saved.
        if (TextUtils.isEmpty(id)) return "";
        JsRepeatAlarmPushBean bean = loadSavedBean();
        return bean == null ? "" : DateUtils2.formatTimestamp(bean.start);
    }

    /**
     * 由于指令配置变化而重设闹钟
     */
    public boolean changeAlertByStaff() {
        JsRepeatAlarmPushBean bean = loadSavedBean();
        // compare treats an empty pattern or a start of 0 on this bean as keep the saved value, so
        // an unchanged config returns false without touching the alarm.
        if (bean == null || compare(bean)) return false;
        if (!TextUtils.isEmpty(pattern))
            bean.setPattern(pattern);
        if (start > 0)
            bean.setStart(start);
        // title, message, url and end are always overwritten, even with null or 0.
        bean.setTitle(title);
        bean.setMessage(message);
        bean.setUrl(url);
        bean.setEnd(end);
        // The merged saved bean, not this one, is rearmed, so its kept fields drive the new alarm.
        return bean.change();
    }

    /**
     * 由于用户操作而重设闹钟
     */
    public boolean changeAlertByUser() {
        // Only start is taken from this bean; a start of 0, no saved copy or an unchanged start
        // leaves the alarm alone and returns false.
        if (!hasStarted()) return false;
        JsRepeatAlarmPushBean bean = loadSavedBean();
        if (bean == null || bean.start == this.start) return false;
        bean.setStart(this.start);
        return bean.change();
    }

    /**
     * 重设闹钟
     */
    public boolean change() {
        // removeAlert also drops the saved JSON and addAlert writes it back only if the bean is
        // still valid and within end, so a failed add leaves nothing saved.
        removeAlert();
        return addAlert();
    }

    private boolean hasStarted() {
        return this.start > 0;
    }

    /**
     * 从本地读取最后一次更新的配置
     */
    private JsRepeatAlarmPushBean loadSavedBean() {
        String saved = RepeatAlarmConfig.getAlarm(id);
        // Deserializes with the runtime class, so a subclass reloads as itself with its own
        // fields.
        return TextUtils.isEmpty(saved) ? null : JsonUtils.fromJson(saved, this.getClass());
    }

    protected JsRepeatAlarmPushBean readFromIntent(Intent intent) {
        if (intent == null) return this;
        this.id = intent.getStringExtra(ALERT_ID);
        this.url = intent.getStringExtra(ALERT_URL);
        this.title = intent.getStringExtra(ALERT_TITLE);
        this.message = intent.getStringExtra(ALERT_CONTENT);
        // Missing long extras read as 0, which isValid rejects for start and isExpired treats as
        // an end long past.
        this.start = intent.getLongExtra(ALERT_START, 0);
        this.end = intent.getLongExtra(ALERT_END, 0);
        this.pattern = intent.getStringExtra(ALERT_PATTERN);
        return this;
    }

    /**
     * 显示Push
     */
    public boolean showPush() {
        // Same guards as addAlert, plus start must already have been reached; a broadcast arriving
        // before start returns false.
        if (!isValid() || isExpired()) return false;
        if (start > System.currentTimeMillis()) return false;
        Intent intent = UrlUtils.buildIntent(BaseApplication.getContext(), url);
        if (intent == null) return false;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_push", true);
        // The request code comes from the clock, so each notification gets its own PendingIntent
        // instead of updating the extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getContext(), (int) (System.currentTimeMillis() % Integer.MAX_VALUE), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The notification id is the hash of id, the same number used as the alarm request code.
        int ts = id.hashCode();
        PushNotifications.showPushWithId(ts, pendingIntent, title, message);
        // Rearms after posting; the result of reset is ignored and true is returned once the
        // notification call has been made.
        reset();
        return true;
    }

    /**
     * 校验当前时间是否已超过结束时间 15 分钟
     */
    boolean isExpired() {
        // 15 * 60 * 1000 = 900 000 ms, so with end at 20:00 the reminder counts as expired from
        // just after 20:15.
        final long limit = 15 * 60 * 1000;
        if (System.currentTimeMillis() > end + limit) {
            // Expiry removes the saved JSON and the alarm as a side effect, so callers that only
            // check it still tear the reminder down.
            removeAlert();
            return true;
        }
        return false;
    }

    /**
     * 重新安排下次闹钟
     */
    public boolean reset() {
        if (!isValid() || isExpired()) return false;
        // A repeating alarm keeps firing on its own, so it is only re-added when missing; a
        // monthly alarm is one-shot and always needs its next date armed.
        if (!JsAlertScriptBuilder.isMonthly(pattern) && isAlarmRegistered()) return false;
        addAlert();
        // true means only that addAlert was attempted; its own result is discarded.
        return true;
    }

    /**
     * 判断闹钟是否已存在
     */
    private boolean isAlarmRegistered() {
        // Looks up by the same request code and action that buildPendingIntent uses.
        return AlarmUtils.isAlarmExist(id.hashCode(), ACTION_ALARM_REPEAT_ALERT);
    }

    /**
     * Compares field by field; start and pattern on this bean act as wildcards when 0 or empty,
     * matching how changeAlertByStaff copies them only when set.
     */
    public boolean compare(Object anotherBean) {
        if (this == anotherBean) return true;
        if (anotherBean == null) return false;
        JsRepeatAlarmPushBean another = (JsRepeatAlarmPushBean) anotherBean;
        if (!TextUtils.equals(this.id, another.id)) return false;
        if (start > 0 && this.start != another.start) return false;
        if (this.end != another.end) return false;
        if (!TextUtils.isEmpty(pattern) && !TextUtils.equals(this.pattern, another.pattern)) return false;
        if (!TextUtils.equals(title, another.title)) return false;
        if (!TextUtils.equals(message, another.message)) return false;
        if (!TextUtils.equals(url, another.url)) return false;
        return true;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("JsRepeatAlarmPushBean{");
        sb.append("id=").append(id);
        sb.append(", start=").append(start);
        sb.append(", end=").append(end);
        sb.append(", pattern=").append(pattern);
        sb.append(", title=").append(title);
        sb.append(", message=").append(message);
        sb.append(", url=").append(url);
        sb.append("}");
        return sb.toString();
    }

    // 单位:毫秒；下次重复开始时间
    protected long next;

    /**
     * Returns the next firing time in milliseconds: start itself while start is still ahead,
     * otherwise the monthly date from computeNextMonthTime, or a step count of the pattern's
     * interval past start.
     */
    long computeNextTime() {
        long nextTime;
        if (System.currentTimeMillis() < this.start) {
            // 1.当前时间小于开始时间，下次重复闹钟 = 开始时间。满足条件：(变化后的)第一次重复闹钟。
            nextTime = this.start;
        } else {
            if (JsAlertScriptBuilder.isMonthly(pattern)) { //设置闹钟按月定时
                nextTime = computeNextMonthTime();
                // A result of 0 means the target day does not exist in that month (for example,
                // start on the 31st and a 30-day month); isPastEnd then treats it as past end.
                if (!isSameDay(nextTime)) {
                    nextTime = 0;
                }
            } else {
                if (System.currentTimeMillis() - this.start < JsAlertScriptBuilder.getIntervalMillis(pattern)) {    // 2.当前时间大于开始时间，并且当前时间-开始时间在一个周期内，下次重复闹钟=开始时间+一个周期。满足条件：第一次重复闹钟。
                    nextTime = this.start + JsAlertScriptBuilder.getIntervalMillis(pattern);
                } else { // 3.当前时间大于开始时间，并且当前时间-开始时间大于一个周期，下次重复闹钟=开始时间+(距离开始时间已经过的周期的个数+1)个周期。满足条件：(变化后的)第二次或者多次重复闹钟
                    // Integer division already truncates, so k is the number of whole intervals
                    // elapsed; with a 24 h interval, start day 1 10:00 and now day 4 08:00, 70 h /
                    // 24 h gives k = 2 and next = start + 3 × 24 h = day 4 10:00.
                    int k = (int) java.lang.Math.ceil((System.currentTimeMillis() - this.start) / JsAlertScriptBuilder.getIntervalMillis(pattern));
                    nextTime = this.start + (k + 1) * JsAlertScriptBuilder.getIntervalMillis(pattern);
                }
            }
        }
        return nextTime;
    }

    /**
     * 闹钟设置为按月定时,需要校验当天是否是设置闹钟的那天，如不是，取消下次闹钟
     */
    private boolean isSameDay(long when) {
        // Non-monthly patterns always pass.
        if (JsAlertScriptBuilder.isMonthly(pattern)) {    //设置闹钟按月定时
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(start);

            Calendar nextCalendar = Calendar.getInstance();
            nextCalendar.setTimeInMillis(when);

            int nextDayInMonth = nextCalendar.get(Calendar.DAY_OF_MONTH);
            int startDayInMonth = startCalendar.get(Calendar.DAY_OF_MONTH);

            //如果下次闹钟的日期与设置闹钟的日期不同则将闹钟取消
            if (nextDayInMonth != startDayInMonth) {
                // Cancels whatever alarm is armed for this id, built from the current fields.
                AlarmUtils.cancelAlarm(buildPendingIntent());
                return false;
            }
        }
        return true;
    }

    //根据设置的日期,计算下一次闹钟的时间
    private long computeNextMonthTime() {
        // Moves start's day and time of day into the current year and month, then a month later if
        // that moment is already behind: start on the 15th at 09:00 and today the 20th gives the
        // 15th of next month at 09:00, while today the 15th at 08:00 gives today at 09:00.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(start);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());

        int startDayInMonth = startCalendar.get(Calendar.DAY_OF_MONTH);
        int currentDayInMonth = currentCalendar.get(Calendar.DAY_OF_MONTH);
        //获取闹钟设置的日期
        startCalendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
        startCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
        if (currentDayInMonth > startDayInMonth)
            startCalendar.add(Calendar.MONTH, 1);//添加一个月，确保下一次闹钟在当前的日后
        else if (currentDayInMonth == startDayInMonth && currentCalendar.getTimeInMillis() > startCalendar.getTimeInMillis())
            startCalendar.add(Calendar.MONTH, 1);//如果计算出来的时间小于当前时间则下一次闹钟按月计算需要添加一个月
        return startCalendar.getTimeInMillis();
    }

    /**
     * 是否超过最后一次的过期时间
     */
    boolean isPastEnd() {
        // Returns false when next is within end, or negative; when zero or past end, the alarm is removed.
        if (next < 0 || (next > 0 && next <= end)) return false;
        // removeAlert deletes the saved JSON and cancels the alarm, so later change or query calls
        // for this id find nothing.
        removeAlert();
        return true;
    }
}
