/*
 * Extends PlayerControl with pluggable UI components, enabled by setupComponents. It adds
 * preparation from a VideoConfig instead of a UriQueue, an aspect ratio setter, and accessors for
 * the progress, control, orientation and UI-state components.
 */
package com.netease.newsreader.newarch.media;

import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.component.ControlView;
import com.netease.newsreader.newarch.media.component.FuncView;
import com.netease.newsreader.newarch.media.component.OrientationView;
import com.netease.newsreader.newarch.media.component.ProgressView;

/**
 * 高级播放器封装，封装组件形式，可增加或移出如下功能：
 * <ul>
 * <li>自定义UI</li>
 * <li>外观定制</li>
 * <li>手势、横竖屏等交互</li>
 * </ul>
 */
public interface VideoPlayer extends PlayerControl {
    /**
     * 配置组件构建
     */
    void setupComponents(int... configs);

    void prepare(VideoConfig config, boolean prepare, boolean play);
    void prepare(VideoConfig config);
    void setRatio(float ratio);

    // 各组件
    ProgressView getGestureComp();
    ControlView getControlComp();
    OrientationView getOrientationComp();
    FuncView getUIStateComp();
}
