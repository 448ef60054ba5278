/*
 * Contract for orientation tracking that is switched on and off with enable and disable, with a
 * listener called before and after an orientation change.
 */
package com.netease.newsreader.newarch.media.component;

public interface OrientationView {

    void enable();

    void addListener(OrientationChangeListener listener);

    void setOrientation(int orientation);

    void disable();

    interface OrientationChangeListener {
        void onBeforeOrientationChange(boolean orientationChange);
        void onAfterOrientationChanged(boolean isFullScreen);
    }
}
