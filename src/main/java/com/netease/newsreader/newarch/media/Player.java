/*
 * Defines the read-only view of a player and the listener contract for its events; lifecycle calls
 * such as prepare and release live in PlayerControl. BasePlayer implements it, reporting the
 * engine's integer states through onStateChanged (it logs 1 as idle, 2 buffering, 3 ready and 4
 * end), network speed through onProgress, and position with duration once a second through
 * onPositionChanged.
 */
package com.netease.newsreader.newarch.media;

import android.net.Uri;

import com.netease.newsreader.newarch.media.model.UriQueue;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.striker2.StrikerException;

/**
 * 播放器功能接口，不包含生命周期方法，比如：创建、初始化、释放等
 */
public interface Player {
    // 状态跟进
    int getPlaybackState();

    // 总时长
    long getDuration();

    // 当前位置
    long getCurrentPosition();

    // 缓冲位置
    long getBufferedPosition();

    // 缓冲百分比
    int getBufferedPercentage();

    // 是否就绪自动播放
    boolean getPlayWhenReady();

    // 播放断点：记录的是上次播放断点
    long getRecordPosition();

    // 媒体资源的信息：eg：URL
    UriQueue getMedia();

    // 获取视频信息
    VideoConfig getVideoMedia();

    // 是否在加载中
    boolean isLoading();

    // 是否已经准备完毕
    boolean isPrepared();

    // 是否已经暂停
    boolean isPaused();

    // 是否静音
    boolean isMuted();

    // 是否直播
    boolean isLive();

    // 播放事件监听
    interface PlayerListener {
        // 状态变化/加载中/准备完毕/播放完毕
        void onStateChanged(int state);

        // 视频分辨率
        void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio);

        // 准备完毕后才会进行的统计跟回调
        void onPrepared(long loadTime, long playSpeed);

        // 底层Error上抛
        void onError(StrikerException exception, Uri uri);

        // 网速变化
        void onProgress(long speedPerSecond);

        // 开始缓冲，附带当前网速
        void onBufferedPosition(long bufferedPosition);

        // 播放进度跟总时长
        void onPositionChanged(long currentPosition, long duration);
    }

    /**
     * BasePlayer keeps listeners in a copy-on-write set, so adding the same listener twice has no
     * extra effect.
     */
    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    void clearListeners();
}
