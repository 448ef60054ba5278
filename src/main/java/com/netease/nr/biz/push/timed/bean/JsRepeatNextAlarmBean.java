/*
 * Variant of the repeating reminder that never uses a repeating alarm: addAlert always arms a
 * single alarm at next, and the broadcast extras also carry next so a bean rebuilt from the Intent
 * keeps it. Each firing re-arms through reset, which calls addAlert without checking for an
 * existing alarm and recomputes next with the inherited computeNextTime.
 */
package com.netease.nr.biz.push.timed.bean;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.RepeatAlarmConfig;
import com.netease.util.alarm.AlarmUtils;

/**
 * js 的定时定点闹钟Bean
 */

public class JsRepeatNextAlarmBean extends JsRepeatAlarmPushBean {

    private static final String ALERT_NEXT = "next";

    /**
     * The parent Intent constructor calls readFromIntent, so this override is what restores next
     * when a bean is rebuilt from a broadcast.
     */
    @Override
    protected JsRepeatAlarmPushBean readFromIntent(Intent intent) {
        return readNextFromIntent(intent);
    }

    public JsRepeatNextAlarmBean(String id) {
        super(id);
    }

    public JsRepeatNextAlarmBean(Intent intent) {
        super(intent);
    }

    @Override
    public void setStart(long start) {
        // Keeps next equal to start when start is set as a number; the inherited String overload
        // leaves next as it was.
        this.start = start;
        this.next = start;
    }

    @Override
    public boolean addAlert() {
        if (!isValid() || isExpired()) return false;
        // Overwrites next, including a value restored from an Intent or set by setStart.
        next = computeNextTime();
        if(isPastEnd()){
            return false;
        }else {
            RepeatAlarmConfig.setAlarm(id, JsonUtils.toJson(this));
            // Unlike the parent, every pattern gets a one-shot alarm, so the reminder continues
            // only through reset after each firing.
            return AlarmUtils.setAlarm(BaseApplication.getContext(), buildPendingIntent(), next);
        }
    }

    @Override
    protected PendingIntent buildPendingIntent() {
        Bundle bundle = new Bundle();
        bundle.putString(ALERT_ID, id);
        bundle.putString(ALERT_URL, url);
        bundle.putString(ALERT_TITLE, title);
        bundle.putString(ALERT_CONTENT, message);
        bundle.putLong(ALERT_START, start);
        bundle.putLong(ALERT_END, end);
        bundle.putString(ALERT_PATTERN, pattern);
        // Same request code and action as the parent, so removeAlert and isAlarmRegistered still
        // find this alarm.
        bundle.putLong(ALERT_NEXT, next);
        Intent intent = new Intent(ACTION_ALARM_REPEAT_ALERT).putExtras(bundle);
        return PendingIntent.getBroadcast(BaseApplication.getContext(), id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected JsRepeatNextAlarmBean readNextFromIntent(Intent intent) {
        if (intent == null) return this;
        this.id = intent.getStringExtra(ALERT_ID);
        this.url = intent.getStringExtra(ALERT_URL);
        this.title = intent.getStringExtra(ALERT_TITLE);
        this.message = intent.getStringExtra(ALERT_CONTENT);
        this.start = intent.getLongExtra(ALERT_START, 0);
        this.end = intent.getLongExtra(ALERT_END, 0);
        this.pattern = intent.getStringExtra(ALERT_PATTERN);
        this.next = intent.getLongExtra(ALERT_NEXT, 0);
        return this;
    }

    /**
     * 重新安排下次闹钟
     */
    public boolean reset() {
        // No registration check is made because every alarm armed here is one-shot and must be
        // re-added after it fires.
        return addAlert();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("JsRepeatAlarmPushBean{");
        sb.append("id=").append(id);
        sb.append(", start=").append(start);
        sb.append(", end=").append(end);
        sb.append(", next=").append(next);
        sb.append(", pattern=").append(pattern);
        sb.append(", title=").append(title);
        sb.append(", message=").append(message);
        sb.append(", url=").append(url);
        sb.append("}");
        return sb.toString();
    }
}
