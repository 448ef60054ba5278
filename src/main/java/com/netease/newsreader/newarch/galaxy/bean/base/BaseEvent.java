/*
 * Base for tracking events. Each send path checks isSend, builds a parameter map through
 * buildParams, and hands it with getEventType to one GalaxyUtils call: plain, end or duration.
 * buildParams runs prepare first so subclasses can compute fields, converts the object with
 * EventMapper, then lets fillParams add entries. Any exception yields null, and the event is
 * dropped. send builds the map before checking isSend, while the other paths check first.
 */
package com.netease.newsreader.newarch.galaxy.bean.base;

import android.text.TextUtils;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.galaxy.support.EventMapper;

import java.util.Map;

/**
 * 事件基类
 */
public abstract class BaseEvent implements IEventBean {

    public boolean isSend() {
        return true;
    }

    private void validateType() {
        // 事件类型为空时暂不处理
        if (TextUtils.isEmpty(getEventType())) {
        }
    }

    protected void prepare() {

    }

    public boolean send() {
        boolean hasSend = false;
        Map<String, Object> map = buildParams();
        if (null != map && isSend()) {
            dispatchEvent(map);
            hasSend = true;
        }
        return hasSend;
    }

    protected boolean sendEndEvent() {
        boolean hasSend = false;
        if (isSend()) {
            Map<String, Object> map = buildParams();
            if (null != map) {
                dispatchEndEvent(map);
                hasSend = true;
            }
        }
        return hasSend;
    }

    boolean sendDurationEvent(DurationTimer timer) {
        return sendElapsed("", timer, -1);
    }

    protected boolean sendElapsed(String durationType, DurationTimer timer, float readProgress) {
        if (timer == null) {
            // Without a timer a zero duration is sent with an empty type and -1 progress, ignoring
            // the caller's type and progress.
            return sendTimed("", 0, -1);
        }
        long start = timer.getStartTime();
        long pause = timer.getPauseDuration();
        long finish = System.currentTimeMillis();
        // Elapsed time minus paused time, clamped at zero. For example, start 1000, pause 300 and
        // now 1500 give 200, while now 1200 would give -100 and is sent as 0.
        long duration = Math.max(0, finish - start - pause);
        return sendTimed(durationType, duration, readProgress);
    }

    protected boolean sendDurationEvent(long duration) {
        return sendTimed("", duration, -1);
    }

    protected boolean sendTimed(String durationType, long duration, float readProgress) {
        boolean hasSend = false;
        if (isSend()) {
            Map<String, Object> map = buildParams();
            if (null != map) {
                dispatchTimedEvent(map, durationType, duration, readProgress);
                hasSend = true;
            }
        }
        return hasSend;
    }

    abstract protected String getEventType();

    /**
     * Returns null when EventMapper yields null or any step throws; callers treat null as do not
     * send.
     */
    protected Map<String, Object> buildParams() {
        Map<String, Object> map = null;
        validateType();
        try {
            // prepare must run before mapping so the fields it fills, such as the session or
            // column duration, are present in the map.
            prepare();
            Map<String, Object> params = EventMapper.toMap(this, false);
            if (null != params) {
                fillParams(params);
                map = params;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    // 供子类补充参数
    protected void fillParams(Map<String, Object> map) {

    }

    private void dispatchEvent(Map<String, Object> map) {
        GalaxyUtils.trackEvent(getEventType(), map);
    }

    private void dispatchEndEvent(Map<String, Object> map) {
        GalaxyUtils.trackEndEvent(getEventType(), map);
    }

    private void dispatchTimedEvent(Map<String, Object> map, String durationType, long duration,
                                    float readProgress) {
        GalaxyUtils.trackDurationEvent(getEventType(), map, durationType, duration, readProgress);
    }
}
