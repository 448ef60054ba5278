/*
 * Forwards player UI events to GalaxyEventReporter as video state changes. Each report carries the
 * current video id, a fixed label string per event, the position, and the duration, or -1 when the
 * callback has no duration.
 */
package com.netease.newsreader.newarch.media.report;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.media.listener.VideoPlayerLogger;

public class PlayerEventReporter extends VideoPlayerLogger {

    /**
     * Null until setVideoId is called; events reported before that carry a null id.
     */
    private String videoId;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onPlayPauseClicked(boolean isPlay, long position) {
        GalaxyEventReporter.reportVideoStateChange(videoId, isPlay ? "播放" : "暂停", position, -1L);
    }

    @Override
    public void onOrientationClicked(boolean isFullScreen, long position) {
        GalaxyEventReporter.reportVideoStateChange(videoId, isFullScreen ? "全屏" : "取消全屏", position, -1L);
    }

    @Override
    public void onDragProgress(long progress, long duration) {
        GalaxyEventReporter.reportVideoStateChange(videoId, "拖动", progress, duration);
    }

    @Override
    public void onSeekTo(long progress) {
        GalaxyEventReporter.reportVideoStateChange(videoId, "重播", progress, -1L);
    }

    @Override
    public void onForward(long progress, long duration) {
        GalaxyEventReporter.reportVideoStateChange(videoId, "快进", progress, duration);
    }

    @Override
    public void onRewind(long progress, long duration) {
        GalaxyEventReporter.reportVideoStateChange(videoId, "快退", progress, duration);
    }

    @Override
    public void onPositionChanged(long progress, long duration) {
        // Only delegates to the base logger, so position ticks are not reported as state changes.
        super.onPositionChanged(progress, duration);
    }
}
