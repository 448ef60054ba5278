package com.netease.newsreader.newarch.live.base;

/**
 * 简单的输入接口
 */
public interface LiveInputView {

    /**
     * 展示提示
     *
     * @param msg
     */
    void showToast(String msg);

    /**
     * 控制键盘显示
     *
     * @param show
     */
    void controlSoftKeyBoard(boolean show);
}
