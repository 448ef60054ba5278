/*
 * Callbacks fired after each clear-screen drag ends, naming the resulting state.
 */
package com.netease.mint.platform.view.clearscreen;

/**
 * 清屏与恢复的通知
 */
public interface OnClearScreenListener {
    void onClearScreen();

    void onRestoreScreen();
}
