/*
 * Callback a loader renderer uses to ask its host to redraw after each animation step.
 */
package com.netease.mint.platform.view.mkloader.callback;

/**
 * 动画每一帧需要重绘时调用
 */
public interface Invalidatable {
    void reDraw();
}
