/*
 * Contract for the video rendering view: it has setters for aspect ratio, display mode and
 * interactivity, and a listener that is told when the Surface changes.
 */
package com.netease.newsreader.newarch.media.component;

import android.view.Surface;

public interface DisplayView {

    void setInteractive(boolean interactive);

    void setAspectRatio(float aspectRatio);

    void setDisplay(int mode);

    interface SurfaceListener {

        void onSurfaceUpdated(Surface surface, boolean isAudioPlayer);
    }
}
