/*
 * Callbacks a player controller uses to report play state, duration, progress, and the start,
 * preview and end of a seek.
 */
package com.netease.mint.platform.player;

/**
 * 播放控制器报告的播放状态、进度与拖动
 */
public interface PlayerUpdateListener {
    void onPlayStateChanged(boolean playing);

    void onDuration(long duration);

    void onProgress(long position);

    void onSeekStart();

    void onSeekPreview(long position);

    void onSeekEnd(long position);
}
