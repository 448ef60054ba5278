/*
 * Stand-in for ExoPlayer r2 (com.google.android.exoplayer2), which is not served: a source of media
 * that, once prepared, tells the player its timeline, or that it failed to load.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

public interface MediaSource {

    /** Called on the looper of the thread that prepared the source. */
    interface Listener {
        void onSourceInfoRefreshed(Timeline timeline, Object manifest);

        /**
         * Not in ExoPlayer's Listener, which only declares onSourceInfoRefreshed.
         */
        void onSourceError(IOException error);
    }

    void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener);

    void releaseSource();
}
