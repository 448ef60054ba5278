package com.netease.newsreader.newarch.media;

import android.view.Surface;

import com.netease.newsreader.newarch.media.model.UriQueue;

/**
 * 播放器的控制接口
 */
public interface PlayerControl extends Player {
    // 准备播放
    void prepare(UriQueue queue, boolean keepProgress, boolean autoPlay);
    // 停止播放
    void stop();
    // 释放资源
    void release();

    // 就绪后是否自动播放
    void setPlayWhenReady(boolean playWhenReady);

    // 跳转
    void seekTo(long position);

    // 设置渲染载体
    void setVideoSurface(Surface surface, boolean recreate);

    // 音量调整
    void setVolume(float volume);

    // 静音
    void setMute(boolean mute);
}
