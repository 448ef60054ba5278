/*
 * Base for content duration events. The constructor fixes type, column, id, source and city. Every
 * duration send goes through BaseEvent's timed path, tagged with the subclass's getDurationType.
 * The overloads without progress pass -1 as read progress.
 */
package com.netease.newsreader.newarch.galaxy.bean.base;

import android.text.TextUtils;

import com.netease.newsreader.newarch.galaxy.GalaxySessionUtil;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;

/**
 * 内容时长事件基类
 */
public abstract class BaseContentDurationEvent extends BaseColumnEvent {

    private String type;

    private String schsession;

    protected String id;

    protected String source;

    protected String city;


    public BaseContentDurationEvent(String type, String column, String id, String source, String city) {
        this.id = id;
        this.type = type;
        this.column = column;
        this.city = city;
        this.source = source;
    }

    @Override
    public boolean isSend() {
        // A null or empty id blocks every send path, because BaseEvent checks isSend before it
        // dispatches.
        return !TextUtils.isEmpty(id);
    }

    @Override
    protected void prepare() {
        super.prepare();
        // Read at build time rather than at construction, so an event held for a long time reports
        // the session current at send.
        schsession = GalaxySessionUtil.getSchsession();
    }

    @Override
    public boolean sendDurationEvent(DurationTimer timer) {
        return sendDurationEvent(timer, -1);
    }

    @Override
    public boolean sendDurationEvent(long duration) {
        return sendDurationEvent(duration, -1);
    }

    public boolean sendDurationEvent(DurationTimer timer, float readProgress) {
        return super.sendElapsed(getDurationType(), timer, readProgress);
    }

    public boolean sendDurationEvent(long duration, float readProgress) {
        return super.sendTimed(getDurationType(), duration, readProgress);
    }

    /**
     * Tag passed to GalaxyUtils as the duration type on every timed send from this class.
     */
    protected abstract String getDurationType();
}
