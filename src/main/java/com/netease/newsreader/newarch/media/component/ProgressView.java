package com.netease.newsreader.newarch.media.component;

/**
 * Contract for drag seeking; forward and rewind report the dragged position against total
 * duration.
 */
public interface ProgressView {

    void addListener(ProgressListener listener);

    interface ProgressListener {

        void onForward2(long dragProgress, long duration);

        void onRewind2(long dragProgress, long duration);

        void onGestureScroll2();

        void onGestureUp2();
    }
}
