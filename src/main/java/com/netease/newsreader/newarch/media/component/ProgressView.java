/*
 * Contract for a gesture-driven seek view whose listener gets forward and rewind drags with the
 * duration, plus scroll and finger-up events.
 */
package com.netease.newsreader.newarch.media.component;

public interface ProgressView {

    void addListener(ProgressListener listener);

    interface ProgressListener {

        void onForward(long dragProgress, long duration);

        void onRewind(long dragProgress, long duration);

        void onGestureScroll();

        void onGestureUp();
    }
}
