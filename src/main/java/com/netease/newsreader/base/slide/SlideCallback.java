package com.netease.newsreader.base.slide;

import android.view.MotionEvent;

/**
 * Slide Callback
 */
public interface SlideCallback {

    /**
     * 页面滑动时回调
     *
     * @param position 当前页面
     * @param positionOffset 偏移距离
     */
    void onPageSlide(int position, int positionOffset);

    /**
     * 是否可以对该事件进行页面滑动
     * @param ev 事件
     * @return 可以返回true，否则false。
     */
    boolean canPageSlide(MotionEvent ev);

    /**
     * 向左fling执行回调
     *
     * @return 如果处理了，返回true，否则返回false。
     */
    boolean onLeftGestureFling();
}
