package com.netease.newsreader.newarch.media.component;

/**
 * Contract for orientation UI; listeners are told both before and after the switch.
 */
public interface OrientationView {

    void show();

    void setOrientationListener(OrientationListener listener);

    void setOrientation(int orientation);

    void hide();

    interface OrientationListener {
        void onBeforeOrientationChange(boolean orientationChange);
        void onAfterOrientationChanged(boolean isFullScreen);
    }
}
