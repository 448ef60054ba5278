/*
 * A play duration event that times itself: startDuration creates and starts a fresh DurationTimer,
 * and stopDuration sets percent and the start position, then hands the timer to sendDurationEvent.
 * The timer is transient, so EventMapper never writes it.
 */
package com.netease.newsreader.newarch.galaxy.bean.video;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;

/**
 * 视频播放时长事件，自带计时：startDuration 开始计时，stopDuration 上报
 */
public class VideoDurationStateEvent extends VideoDurationEvent {

    private transient DurationTimer timer;

    public VideoDurationStateEvent(String id, String from, String url) {
        // Position and percent start at 0 and only stopDuration changes them; the column is the
        // one current at construction.
        super(id, 0, url, from, 0, GalaxyUtils.getCurrentColumn());
    }

    public void startDuration() {
        timer = new DurationTimer();
        timer.start();
    }

    /**
     * Sends the time played since startDuration; nothing is sent before it. The timer keeps
     * running, so a later stop sends the longer time.
     */
    public boolean stopDuration(float percent, long startPosition) {
        // A later startDuration replaces the timer, and the count starts again from zero.
        if (timer == null) {
            return false;
        }
        this.percent = percent;
        this.position = startPosition;
        return sendDurationEvent(timer, percent);
    }
}
